package com.belrovel.lsengine.common;

import org.apache.lucene.document.FieldType;
import org.apache.lucene.index.FieldInfo;

/**
 * 검색 엔진 설정값. Engine/EngineEx 가 설정하고 Indexer/Searcher 가 읽는다.
 * 기본값은 lsengine/test/Test.java 의 설정값을 따른다.
 */
public class Configure
{
	/**
	 * Both stay null until set, and checkConfig reports false while either is null.
	 */
	public static String mIndexLocation = null;		// 색인 경로
	public static String mSearchLocation = null;	// 색인 대상 경로
	
	/**
	 * 1000 selects CJKAnalyzer in LuceneUtils.getAnalyzer; any other value selects
	 * StandardAnalyzer.
	 */
	public static int mAnalyzerType = 1000;						// 형태소 분석기 설정
	public static int mMaxHighlightHitsCnt = 100000;			// 하이라이트 쿼리에 필요한 히트카운트
	public static int mMaxStopwordsSetCnt = 100;				// 추가 불용어 설정 수
	public static int mHighlightSplitUpFrontLength = 90;		// 하이라이트 앞부분 분할 길이
	public static int mHighlightSplitUpTotalLength = 200;		// 하이라이트 전체 분할 길이
	
	public static boolean mLikeSearch = true;			// true : Like연산자를 사용하여 검색한다. false : 형태소 분석 검색
	public static boolean mCustomStopWords = true;		// 추가 불용어 사용
	
	/**
	 * Empty by default, so custom stop words add nothing until a list is set.
	 */
	public static String[] mStopWords = new String[0];	// 추가 불용어 목록
	public static String[] mIndexFileExtensions = { ".txt", ".xlsx", ".xls", ".docx", ".doc", ".pptx", ".ppt", ".pdf", ".hwp", ".html" };	// 색인 대상 확장자
	public static String[] mStopFolders = { "stopFolder_depth1", "stopFolder_2" };	// 색인 제외 폴더명
	
	// contents 필드: 색인, 토큰화, 저장(하이라이터가 읽는다), 오프셋 포함(PostingsHighlighter)
	public static final FieldType contentType = new FieldType();
	
	/**
	 * Runs once per class load. After freeze() the shared type rejects any further setter call.
	 */
	static
	{
		contentType.setIndexed(true);
		contentType.setTokenized(true);
		contentType.setStored(true);
		contentType.setIndexOptions(FieldInfo.IndexOptions.DOCS_AND_FREQS_AND_POSITIONS_AND_OFFSETS);
		contentType.freeze();
	}
}
