package com.belrovel.lsengine.test;

import com.belrovel.lsengine.Engine;

public class Test {

	public static void main(String[] args) {
		
		String indexPath = "D:\\acmesoft\\docbox\\index"; 					// 색인 경로
		String searchRootPath = "D:\\doc\\temp\\test_21\\19일테스트"; 			// 색인 대상 경로
		
		int analyzerType = 1000;										// 형태소 분석기 설정
		int maxHighlightHitsCnt = 100000; 								// 하이라이트 쿼리에 필요한 히트카운트 
		int maxStopwordsSetCnt = 100; 									// 추가 불용어 설정 수 
		int highlightSplitUpFrontLength = 90; 							// 하이라이트 앞부분 분할 길이 
		int highlightSplitUpTotalLength = 200; 						// 하이라이트 전체 분할 길이 
		String stopWordsText = "";				// 추가 불용어 목록
		String extensionsText = ".txt|.xlsx|.xls|.docx|.doc|.pptx|.ppt|.pdf|.hwp|.html";								// 색인 대상 확장자 
		String stopFolders = "stopFolder_depth1|stopFolder_2"; 					// 색인 제외 폴더명
		
		// The pattern "[|]" matches a literal pipe, whereas a bare "|" would split between every
		// character. An empty text yields one empty element, not an empty array.
		String[] stopWords = stopWordsText.split("[|]");
		String[] indexFileExtensions = extensionsText.split("[|]");
		String[] stopFolderLists = stopFolders.split("[|]");
		
		// "0" 이면 해제, 그 외에는 사용
		String likeSearchValue = "1";
		String customStopWordsValue = "1";
		
		Boolean isLikeSearch = true;
		Boolean isCustomStopWords = true;
		
		// Only the exact string "0" turns a flag off. Any other value, including null, turns it
		// on, and calling equals on the literal avoids a null dereference.
		if("0".equals(likeSearchValue)) {
			isLikeSearch = false;
		}
	 else {
			isLikeSearch = true;
		}
		if("0".equals(customStopWordsValue)) {
			isCustomStopWords = false;
		}
		else {
			isCustomStopWords = true;
		}
		
		Engine.setConfig(indexPath, searchRootPath, analyzerType, maxHighlightHitsCnt, maxStopwordsSetCnt, highlightSplitUpFrontLength, highlightSplitUpTotalLength, isLikeSearch, isCustomStopWords, stopWords, indexFileExtensions, stopFolderLists); // 설정값 입력
				
		Engine.indexAll(); // 전체 색인
		
		String searchResult = Engine.searchContents("test");
		System.out.println(searchResult); // 검색 결과 출력
	}
}
