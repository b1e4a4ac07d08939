/*
 * Static helpers that turn the shared Configure settings into Lucene objects and checks: the
 * analyzer, the custom stop word set, config strings split into arrays, and probes of the index
 * folder. Each method reads Configure when it is called, so it sees whatever was set last. The two
 * index probes open a new FSDirectory on mIndexLocation for each call and close it before
 * returning.
 */
package com.belrovel.lsengine.common;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class LuceneUtils
{
	public static Version getLuceneVersion ()
	{
		return Version.LUCENE_4_10_4;
	}
	
	/**
	 * Configure.mAnalyzerType 에 따른 분석기. 1000 : 형태소 분석(CJK), 그 외 : Standard
	 */
	public static Analyzer getAnalyzer ()
	{
		if ( Configure.mAnalyzerType == 1000 )
		{
			return new CJKAnalyzer(getLuceneVersion());
		}
		
		return new StandardAnalyzer(getLuceneVersion());
	}
	
	/**
	 * 추가 불용어 목록. 사용하지 않으면 빈 목록
	 */
	public static CharArraySet getCustomStopWordsCharArraySet ()
	{
		// The capacity comes from mMaxStopwordsSetCnt, and the true flag makes lookups ignore
		// case. When mCustomStopWords is false the set is returned empty.
		CharArraySet stopWords = new CharArraySet(getLuceneVersion(), Configure.mMaxStopwordsSetCnt, true);
		
		if ( Configure.mCustomStopWords )
		{
			for ( int i = 0 ; i < Configure.mStopWords.length ; i++ )
			{
				// Each entry is trimmed, so " a" and "a" add the same stop word.
				stopWords.add(Configure.mStopWords[i].trim());
			}
		}
		
		return stopWords;
	}
	
	/**
	 * 구분자로 나눈 문자열 배열. 값이 없으면 빈 배열
	 */
	public static String[] getSplitStringArray ( String text, String delimiter )
	{
		// Null or whitespace-only text gives an empty array, not an array holding one empty
		// element.
		if ( text == null || text.trim().isEmpty() )
		{
			return new String[0];
		}
		
		// Pattern.quote makes a delimiter such as "|" split literally instead of as a regex
		// alternation. split drops trailing empty pieces, so "a, b," with "," gives [a, b] after
		// trimming.
		String[] result = text.split(Pattern.quote(delimiter));
		for ( int i = 0 ; i < result.length ; i++ )
		{
			result[i] = result[i].trim();
		}
		
		return result;
	}
	
	/**
	 * 색인 경로와 색인 대상 경로가 설정되었는지 확인한다.
	 */
	public static boolean checkConfig ()
	{
		return Configure.mIndexLocation != null && Configure.mSearchLocation != null;
	}
	
	/**
	 * 색인 경로에 인덱스가 있는지 확인한다.
	 */
	public static boolean existIndexFiles ()
	{
		// try-with-resources closes the directory once the check is done. An IOException while
		// opening is reported as no index.
		try ( Directory dir = FSDirectory.open(new File(Configure.mIndexLocation)) )
		{
			return DirectoryReader.indexExists(dir);
		}
		catch (IOException ex)
		{
			return false;
		}
	}
	
	/**
	 * 색인 경로에 쓰기 잠금이 걸려 있는지 확인한다.
	 */
	public static boolean isWriteLock ()
	{
		try ( Directory dir = FSDirectory.open(new File(Configure.mIndexLocation)) )
		{
			// Any exception, including a failure to open the directory, is reported as no lock.
			return IndexWriter.isLocked(dir);
		}
		catch (Exception ex)
		{
			return false;
		}
	}
	
	public static String getFileNameFromFileFullPath ( String fileFullPath )
	{
		return new File(fileFullPath).getName();
	}
}
