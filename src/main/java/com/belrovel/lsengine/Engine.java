package com.belrovel.lsengine;

import com.belrovel.lsengine.common.Configure;
import com.belrovel.lsengine.common.LuceneUtils;
import com.belrovel.lsengine.common.PropertiesUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * Static facade over Indexer and Searcher. Settings live in the static fields of Configure. Every
 * indexing and search method is static synchronized, so calls through this class run one at a time
 * on the Engine class lock.
 */
public class Engine
{	
	/**
	 * Every loadConfigFile call uses this one instance.
	 */
	public static PropertiesUtils props = new PropertiesUtils();
	
	/**
	 * config를 Engine에 직접 설정한다.
	 */
	public static void setConfig ( String indexPath, String searchRootPath, int analyzerType, int maxHighlightHitsCnt, int maxStopwordsSetCnt,
			int highlightSplitUpFrontLength, int highlightSplitUpTotalLength, boolean isLikeSearch, boolean isCustomStopWords, String[] stopWords,
			String[] indexFileExtensions, String[] stopFolders )
	{
		// Overwrites every setting. The arrays are stored as given, not copied, so later changes
		// the caller makes to them reach the engine.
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
		// Sets only these three. The analyzer type, highlight limits, stop words, extensions and
		// stop folders keep whatever an earlier load or setConfig left.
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
		// Returns false when the file is missing or loading throws. In both cases Configure is
		// left untouched.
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
		// including any set earlier with setConfig.
		Configure.mIndexLocation = props.getProperty("indexLocation");	
		Configure.mSearchLocation = props.getProperty("searchLocation");	
		Configure.mAnalyzerType = props.getPropInt("analyzerType");	
		Configure.mMaxHighlightHitsCnt = props.getPropInt("maxHighlightHitsCnt");
		Configure.mMaxStopwordsSetCnt = props.getPropInt("maxStopwordsSetCnt");
		Configure.mHighlightSplitUpFrontLength = props.getPropInt("highlightSplitUpFrontLength");
		Configure.mHighlightSplitUpTotalLength = props.getPropInt("highlightSplitUpTotalLength");
		Configure.mLikeSearch = props.getPropBool("likeSearch");
		Configure.mCustomStopWords = props.getPropBool("customStopWords");	
		// These three lists are comma-separated values in the file.
		Configure.mStopWords = LuceneUtils.getSplitStringArray(props.getProperty("stopWords"), ",");
		Configure.mStopFolders = LuceneUtils.getSplitStringArray(props.getProperty("stopFolders"), ",");
		Configure.mIndexFileExtensions = LuceneUtils.getSplitStringArray(props.getProperty("indexFileExtensions"), ",");
		
		return true;
	}	 	
	
	/**
	 * 검색 시작위치 아래의 모든 파일에 대해 인덱스를 다시 생성한다. 
	 * [주의] 이전에 수행되었던 인덱스가 삭제된다. 
	 */
	public static synchronized boolean indexAll ()
    {
		// Every call is gated by checkConfig. When the check fails it returns false without
		// opening the index.
		if(LuceneUtils.checkConfig() == false) return false;
		
		// Indexer.indexAll only adds documents. An existing index has to be cleared first, or
		// every file would appear twice.
		if (LuceneUtils.existIndexFiles() == false)
		{
			return Indexer.indexAll();
		}
		else
		{
			// If clearing fails, the old index is kept, nothing is re-indexed and the method falls
			// through to false.
			if (Indexer.deleteIndexAll() == true)
			{
				return Indexer.indexAll();
			}
		}		
		
		return false;
    }  
	
	/**
	 * File 경로를 통해서 인덱스 파일을 추가한다.
	 * @param fileFullPath: 검색 대상 파일의 전체 경로
	 * @return boolean
	 */
	public static synchronized boolean addIndexFromFile (String fileFullPath)
    {
		if(LuceneUtils.checkConfig() == false) return false;
		
		// Indexer opens and closes its own writer on each call, so each single add pays for a full
		// open and close.
		return Indexer.addIndexFromFile(new File(fileFullPath));
    }  
	
	/**
	 * File 경로와 tag를 통해서 인덱스 파일을 추가한다.
	 * @param fileFullPath: 검색 대상 파일의 전체 경로 
	 * @param tag: 검색 대상 태그 항목(사용자 임의 지정)
	 * @return boolean
	 */
	public static synchronized boolean addIndexFromFile (String fileFullPath, String tag)
    {
		if(LuceneUtils.checkConfig() == false) return false;
		
		return Indexer.addIndexFromFile(new File(fileFullPath), tag);
    }  
	
	/**
	 * File 경로와 category, id 값으로 인덱스 파일을 추가한다.
	 * @param fileFullPath: 검색 대상 파일의 전체 경로 
	 * @param category: 검색 대상 카테고리(사용자 임의 지정)
	 * @param id: 검색 대상 id(사용자 임의 지정)
	 * @return boolean
	 */
	public static synchronized boolean addIndexFromFile (String fileFullPath, String category, long id)
    {
		if(LuceneUtils.checkConfig() == false) return false;
		
		return Indexer.addIndexFromFile(new File(fileFullPath), category, id);
    }  
	
	/**
	 * File 경로, tag, category, id 값으로 인덱스 파일을 추가한다.
	 * @param fileFullPath: 검색 대상 파일의 전체 경로 
	 * @param tag: 검색 대상 태그 항목(사용자 임의 지정)
	 * @param category: 검색 대상 카테고리(사용자 임의 지정)
	 * @param id: 검색 대상 id(사용자 임의 지정)
	 * @return boolean
	 */
	public static synchronized boolean addIndexFromFile (String fileFullPath, String tag, String category, long id)
    {
		if(LuceneUtils.checkConfig() == false) return false;
		
		return Indexer.addIndexFromFile(new File(fileFullPath), tag, category, id);
    }  
	
	/**
	 * File 경로로 변경된 인덱스 파일을 업데이트한다.
	 * @param fileFullPath: 검색 대상 파일의 전체 경로 
	 * @return boolean
	 */
    public static synchronized boolean updateIndexFromFile (String fileFullPath)
    {
    	if(LuceneUtils.checkConfig() == false) return false;
    	
    	// Replaces any document whose canonical path matches. If none matches, the document is
    	// simply added.
    	return Indexer.updateIndexFromFile(new File(fileFullPath));
    }
    
    /**
	 * File 경로와 tag로 변경된 인덱스 파일을 업데이트한다.
	 * @param fileFullPath: 검색 대상 파일의 전체 경로 
	 * @param tag: 검색 대상 태그 항목(사용자 임의 지정)
	 * @return boolean
	 */
	public static synchronized boolean updateIndexFromFile (String fileFullPath, String tag)
    {
		if(LuceneUtils.checkConfig() == false) return false;
		
		return Indexer.updateIndexFromFile(new File(fileFullPath), tag);
    }  
    
	/**
	 * File 경로와 category, id로 변경된 인덱스 파일을 업데이트한다.
	 * @param fileFullPath: 검색 대상 파일의 전체 경로 
	 * @param category: 검색 대상 카테고리(사용자 임의 지정)
	 * @param id: 검색 대상 id(사용자 임의 지정)
	 * @return boolean
	 */
	public static synchronized boolean updateIndexFromFile (String fileFullPath, String category, long id)
    {
		if(LuceneUtils.checkConfig() == false) return false;
		
		return Indexer.updateIndexFromFile(new File(fileFullPath), category, id);
    }  
    
	/**
	 * File 경로, tag, category, id로 변경된 인덱스 파일을 업데이트한다.
	 * @param fileFullPath: 검색 대상 파일의 전체 경로  
	 * @param tag: 검색 대상 태그 항목(사용자 임의 지정)
	 * @param category: 검색 대상 카테고리(사용자 임의 지정)
	 * @param id: 검색 대상 id(사용자 임의 지정)
	 * @return boolean
	 */
	public static synchronized boolean updateIndexFromFile (String fileFullPath, String tag, String category, long id)
    {
		if(LuceneUtils.checkConfig() == false) return false;
		
		return Indexer.updateIndexFromFile(new File(fileFullPath), tag, category, id);
    }  
	
	/**
	 * 전체 인덱스를 삭제한다.
	 * @return boolean
	 */
	public static synchronized boolean deleteIndexAll ()
    {
		if(LuceneUtils.checkConfig() == false) return false;
		
		return Indexer.deleteIndexAll();
    } 
	
	/**
	 * File 경로로 해당 파일의 인덱스를 삭제한다.
	 * @param fileFullPath: 검색 대상 파일의 전체 경로  
	 * @return boolean
	 */
	public static synchronized boolean deleteIndexFromFile (String fileFullPath)
    {
		if(LuceneUtils.checkConfig() == false) return false;
		
		// Documents are removed by the file's canonical path, so any path form that resolves to
		// the same file matches.
		return Indexer.deleteIndexFromFile(new File(fileFullPath));
    }  
	
	/**
	 * Main Search 동작
	 * @param searchText
	 * @return 검색 결과 문자열
	 */
	public static synchronized String searchContents ( String searchText )
	{
		// The flag is read on every call, so a later setConfig or loadConfigFile changes the mode
		// of the next search.
		if(Configure.mLikeSearch) return searchContentsLikeSearch(searchText);		
		return searchContentsCommonSearch(searchText);
	}	
		
	/**
	 * 파일명 검색
	 * @param searchText
	 * @return 검색 결과 문자열
	 */
	public static synchronized String searchFileName ( String searchText )
	{
		// File name search always uses the like search, whatever mLikeSearch says.
		return Searcher.searchFileNameLikeSearch(searchText);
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
	 * @return 검색 결과 문자열
	 */
	private static String searchContentsCommonSearch( String searchText )
	{
		// 형태소 분석 검색
		return Searcher.searchContentsHighlighter(searchText);		
	}
	
	/**
	 * Main Search 동작
	 * @param searchText
	 * @return 검색 결과 문자열
	 */
	private static String searchContentsLikeSearch( String searchText )
	{
		// 형태소 분석 검색 => Like 연산자가 동작하도록 수행
		return Searcher.searchContentsHighlighterLikeSearch(searchText);			
	}
}
