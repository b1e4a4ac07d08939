package com.belrovel.lsengine;

import com.belrovel.lsengine.common.Configure;
import com.belrovel.lsengine.common.LuceneUtils;
import com.belrovel.lsengine.common.PropertiesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.lucene.search.ScoreDoc;

/**
 * Variant of Engine whose searches return raw ScoreDoc lists for paging, with highlighting as a
 * separate call. Its static synchronized methods lock EngineEx, not Engine, so calls through the
 * two classes do not exclude each other. Both classes write the same Configure fields.
 */
public class EngineEx
{	
	/**
	 * This is a separate instance from Engine.props, but both feed the same Configure settings.
	 */
	public static PropertiesUtils props = new PropertiesUtils();
	
	/**
	 * config를 Engine에 직접 설정한다.
	 */
	public static void setConfig ( String indexPath, String searchRootPath, int analyzerType, int maxHighlightHitsCnt, int maxStopwordsSetCnt,
			int highlightSplitUpFrontLength, int highlightSplitUpTotalLength, boolean isLikeSearch, boolean isCustomStopWords, String[] stopWords,
			String[] indexFileExtensions, String[] stopFolders )
	{
		Configure.mIndexLocation = indexPath; 
		Configure.mSearchLocation = searchRootPath; 	
		Configure.mAnalyzerType = analyzerType; 
		Configure.mMaxHighlightHitsCnt = maxHighlightHitsCnt; 
		Configure.mMaxStopwordsSetCnt = maxStopwordsSetCnt; 
		Configure.mHighlightSplitUpFrontLength = highlightSplitUpFrontLength;
		Configure.mHighlightSplitUpTotalLength = highlightSplitUpTotalLength;
		Configure.mLikeSearch = isLikeSearch; // true : Like연산자를 사용하여 검색한다. false : 형태소 분석 검색
		Configure.mCustomStopWords = isCustomStopWords; 	
		Configure.mStopWords = stopWords; 	
		Configure.mIndexFileExtensions = indexFileExtensions; 
		Configure.mStopFolders = stopFolders; 		
	}
	
	/**
	 * config를 Engine에 직접 설정한다.
	 */
	public static void setConfig ( String indexPath, String searchRootPath, boolean isLikeSearch )
	{
		Configure.mIndexLocation = indexPath; 
		Configure.mSearchLocation = searchRootPath; 	
		Configure.mLikeSearch = isLikeSearch; 
	}
	
	/**
	 * config properties 파일을 로드한다.
	 * @param propsFile: properties파일
	 * @return boolean
	 */
	public static boolean loadConfigFile ( String propsFile )
	{
		File file = new File(propsFile);
		if (file.exists()) 
		{						
			try (FileInputStream in = new FileInputStream(file))
			{ 
				props.load(in);				
			}
			catch (Exception ex) 
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		
		// Reached only after a successful load. From here every setting is replaced from the file,
		// including values set earlier through either class.
		Configure.mIndexLocation = props.getProperty("indexLocation");	
		Configure.mSearchLocation = props.getProperty("searchLocation");	
		Configure.mAnalyzerType = props.getPropInt("analyzerType");	
		Configure.mMaxHighlightHitsCnt = props.getPropInt("maxHighlightHitsCnt");
		Configure.mMaxStopwordsSetCnt = props.getPropInt("maxStopwordsSetCnt");
		Configure.mHighlightSplitUpFrontLength = props.getPropInt("highlightSplitUpFrontLength");
		Configure.mHighlightSplitUpTotalLength = props.getPropInt("highlightSplitUpTotalLength");
		Configure.mLikeSearch = props.getPropBool("likeSearch");
		Configure.mCustomStopWords = props.getPropBool("customStopWords");	
		Configure.mStopWords = LuceneUtils.getSplitStringArray(props.getProperty("stopWords"), ",");
		Configure.mStopFolders = LuceneUtils.getSplitStringArray(props.getProperty("stopFolders"), ",");
		Configure.mIndexFileExtensions = LuceneUtils.getSplitStringArray(props.getProperty("indexFileExtensions"), ",");
		
		return true;
	}	 	
	
	/**
	 * Main Search 동작
	 * @param searchText
	 * @return List<ScoreDoc>
	 */
	public static synchronized List<ScoreDoc> searchAllSearch ( String searchText, List<String> path )
	{
		// This method does not branch on mLikeSearch the way searchContents does.
		return Searcher.searchAllSearch(searchText, path);
	}	
	
	/**
	 * Main Search 동작
	 * @param searchText
	 * @return List<ScoreDoc>
	 */
	public static synchronized List<ScoreDoc> searchContents ( String searchText, List<String> path )
	{
		// The flag is read on every call, so the mode follows the latest configuration.
		if(Configure.mLikeSearch) return searchContentsLikeSearch(searchText, path);			
		return searchContentsCommonSearch(searchText, path);
	}	
	
	/**
	 * 검색 결과 하이라이트
	 * @param searchText
	 * @return 검색 결과 문자열
	 */
	public static synchronized String searchHighlighter( List<ScoreDoc> scoreList, String searchText, int start, int limit )
	{
		// The search and this call take the lock separately, so nothing here ties scoreList to
		// searchText. Pass the list returned by the search run with the same text; start and limit
		// select the slice to highlight.
		return Searcher.searchHighlighter(scoreList, searchText, start, limit);	
	}	
		
	/**
	 * 파일명 검색
	 * @param searchText
	 * @return 검색 결과 문자열
	 */
	public static synchronized String searchFileName ( String searchText )
	{
		// Returns a result string. searchFileNameToTopDocs returns the hits for paging instead.
		return Searcher.searchFileNameLikeSearch(searchText);
	}
	
	/**
	 * 파일명 검색
	 * @param searchText
	 * @return List<ScoreDoc>
	 */
	public static synchronized List<ScoreDoc> searchFileNameToTopDocs ( String searchText, List<String> path )
	{
		return Searcher.searchFileNameToList(searchText, path);
	}	
	
	/**
	 * 태그 검색
	 * @param searchTag
	 * @return 검색 결과 문자열
	 */
	public static synchronized String searchTag ( String searchTag )
	{
		return Searcher.searchTag(searchTag);
	}
	
	/**
	 * 파일 전체 경로로 태그 검색
	 * @param searchFullPath
	 * @return 검색 결과 문자열
	 */
	public static synchronized String searchTagFromFileFullPath ( String searchFullPath )
	{
		return Searcher.searchTagFromFileFullPath(searchFullPath);
	}
	
	
	/**
	 * Main Search 동작
	 * @param searchText
	 * @return List<ScoreDoc>
	 */
	private static List<ScoreDoc> searchContentsCommonSearch( String searchText, List<String> path )
	{
		// 형태소 분석 검색
		return Searcher.searchContents(searchText, path);			
	}
	
	/**
	 * Main Search 동작
	 * @param searchText
	 * @return List<ScoreDoc>
	 */
	private static List<ScoreDoc> searchContentsLikeSearch( String searchText, List<String> path )
	{
		// 형태소 분석 검색 => Like 연산자가 동작하도록 수행
		return Searcher.searchContentsLikeSearch(searchText, path);			
	}
}
