/*
 * Runs searches against a Lucene index on disk and turns the hits into JSON strings or lists of
 * ScoreDoc. Each public method follows the same order: init puts the analyzer and directory into
 * static fields, a reader is opened into mReader, a QueryParser bound to one field builds the
 * query, the hits are read, and close releases all three in a finally block. Query text comes from
 * getTokenizeredQueryString, which needs mAnalyzer set by init first, or from escaped paths.
 * Contents searches pass each document through getSearchHighlighter, and the ScoreDoc-list methods
 * filter hits by path and feed searchHighlighter for paging.
 */
package com.belrovel.lsengine;

import com.belrovel.lsengine.common.Configure;
import com.belrovel.lsengine.common.LuceneUtils;
import com.belrovel.lsengine.common.SearchResult;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.StopFilter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.search.highlight.Formatter;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.search.postingshighlight.PostingsHighlighter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless from the caller's view: every public method opens and closes its own index resources
 * and reports failures inside the returned JSON or list, not as thrown exceptions.
 */
public class Searcher {
	
	/**
	 * Shared by every call: init overwrites mAnalyzer and mDirectory, each search assigns mReader,
	 * and close() closes whichever objects the fields hold at that moment.
	 */
	private static Analyzer mAnalyzer = null;
	private static Directory mDirectory = null;
	private static IndexReader mReader = null;
	
	/**
	 * Returns false without touching the fields when no index location is configured, and callers
	 * then answer with the error JSON or null. It opens only the analyzer and directory; the
	 * reader is opened later by each search, so mDirectory must be set before DirectoryReader.open
	 * is called.
	 */
	private static boolean init() throws IOException {
		if(Configure.mIndexLocation == null) {
			return false;
		}

		mAnalyzer = LuceneUtils.getAnalyzer();
		
		//인덱싱 위치 설정 
		mDirectory = FSDirectory.open(new File(Configure.mIndexLocation));
		
		return true;
	}
	
	/**
	 * Each field is null-checked because a search may fail before the reader (or anything) was
	 * opened; closing order is reader, then directory, then analyzer.
	 */
	private static void close() throws IOException {
		if(mReader != null) {
			mReader.close();
		}
		
		if(mDirectory != null) {
			mDirectory.close();
		}
		
		if(mAnalyzer != null) {
			mAnalyzer.close();
		}
	}
	
	/**
	 * Full Path로 입력될 경우. 
	 * 
	 */
	public static String searchFolderPath(String searchText) {
		// The empty string is only a placeholder; every path through the try, catch and finally
		// replaces it with success or error JSON.
		String resultJson = "";
		
		try {
			if(init() == false) {
				return makeErrorResult();
			}
			
			String queryText = "";
			
			// A trailing separator is added when missing, so "/a/b" and "/a/b/" give the same
			// query and only entries inside that folder match, not a sibling such as "/a/bc". The
			// path is escaped so its special characters are taken literally, and only the final
			// "*" acts as a wildcard.
			if(searchText.endsWith(File.separator)) {
				queryText = QueryParser.escape(searchText) + "*";
			} else {
				queryText = QueryParser.escape(searchText + File.separator) + "*";
			}
			
			System.out.println("queryText : " + queryText);
			
			if(queryText.length() <= 0) {
				resultJson = makeResultSimple(new ArrayList<SearchResult>());
				close();
				return resultJson;
			}
			
			// Collects Top X
			TopScoreDocCollector topCollector = TopScoreDocCollector.create(Configure.mMaxHighlightHitsCnt, true);

			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qp = new QueryParser(LuceneUtils.getLuceneVersion(), "fileFullPath", mAnalyzer);
			// Keeps the wildcard term in its original case so it can match the stored full path as
			// written rather than a lowercased form.
			qp.setLowercaseExpandedTerms(false);
			qp.setAllowLeadingWildcard(true);
			qp.setDefaultOperator(QueryParser.Operator.OR);
			// Wildcard terms are not run through the analyzer, so the whole escaped path prefix
			// stays one term against fileFullPath.
			Query query = qp.parse(queryText);
			
			searcher.search(query, topCollector);
			
			TopDocs hits = topCollector.topDocs();
			
			Formatter formatter = new SimpleHTMLFormatter();
			QueryScorer scorer = new QueryScorer(query);
			Highlighter highlighter = new Highlighter(formatter, scorer);
			Fragmenter fragmenter = new SimpleSpanFragmenter(scorer);
			highlighter.setTextFragmenter(fragmenter);
			
			ArrayList<SearchResult> searchResultList = new ArrayList<SearchResult>();
			SearchResult searchResult = null;
			// Copies the stored fields of each hit in score order; a document with a missing or
			// non-numeric id makes parseLong throw, and the whole call then returns the error
			// JSON.
			for (int i = 0; i < hits.scoreDocs.length; i++) {
				int docid = hits.scoreDocs[i].doc;
				Document doc = searcher.doc(docid);
				
				String fileName = doc.get("fileName");
				String fileFullpath = doc.get("fileFullPath");
				String tag = doc.get("tag");
				String category = doc.get("category");
				long id = Long.parseLong(doc.get("id"));
					
				searchResult = new SearchResult(fileName, fileFullpath, tag, category, id);
				searchResultList.add(searchResult);
			}
			
			// Path results carry no highlight text, so the JSON has no highlight key.
			resultJson = makeResultNonHighlight(searchResultList);
		} catch(Exception e) {
			e.printStackTrace();
			resultJson = makeErrorResult();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultJson;
	}
	
	/**
	 * 파일명을 쿼리로 검색한다.
	 * @param searchText : 검색 쿼리
	 */
	public static String searchFileNameLikeSearch(String searchText) {
		String resultJson = "";
		
		try {
			if(init() == false) {
				return makeErrorResult();
			}
			
			// The input is tokenized, stop words removed and, when like-search is configured, each
			// token wrapped in "*", so the file name matches any token anywhere inside it.
			String queryText = getTokenizeredQueryString(searchText);
			
			// Input that yields no tokens (empty, or only stop words) gives a success JSON with
			// cnt 0 instead of an empty query that would fail to parse.
			if(queryText.length() <= 0) {
				resultJson = makeResultSimple(new ArrayList<SearchResult>());
				close();
				return resultJson;
			}
			
			// Collects Top X
			TopScoreDocCollector topCollector = TopScoreDocCollector.create(Configure.mMaxHighlightHitsCnt, true);

			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qp = new QueryParser(LuceneUtils.getLuceneVersion(), "fileName", mAnalyzer);
			// Leading wildcards must be allowed because like-search tokens start with "*"; OR
			// means a file matches if any one token matches.
			qp.setAllowLeadingWildcard(true);
			qp.setDefaultOperator(QueryParser.Operator.OR);
			Query query = qp.parse(queryText);
			
			searcher.search(query, topCollector);
			
			TopDocs hits = topCollector.topDocs();
			
			Formatter formatter = new SimpleHTMLFormatter();
			QueryScorer scorer = new QueryScorer(query);
			Highlighter highlighter = new Highlighter(formatter, scorer);
			Fragmenter fragmenter = new SimpleSpanFragmenter(scorer);
			highlighter.setTextFragmenter(fragmenter);
			
			ArrayList<SearchResult> searchResultList = new ArrayList<SearchResult>();
			SearchResult searchResult = null;
			for (int i = 0; i < hits.scoreDocs.length; i++) {
				int docid = hits.scoreDocs[i].doc;
				Document doc = searcher.doc(docid);
				
				String fileName = doc.get("fileName");
				String fileFullpath = doc.get("fileFullPath");
				String tag = doc.get("tag");
				String category = doc.get("category");
				long id = Long.parseLong(doc.get("id"));
					
				searchResult = new SearchResult(fileName, fileFullpath, tag, category, id);
				searchResultList.add(searchResult);
			}
			
			resultJson = makeResultNonHighlight(searchResultList);
		} catch(Exception e) {
			e.printStackTrace();
			resultJson = makeErrorResult();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultJson;
	}
	
	/**
	 * 파일의 태그를 쿼리로 검색한다.
	 * @param searchText : 검색 쿼리
	 */
	public static String searchTag(String searchText) {
		String resultJson = "";
		
		try {
			if(init() == false) {
				return makeErrorResult();
			}
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser parser = new QueryParser(LuceneUtils.getLuceneVersion(), "tag", mAnalyzer);
			// The raw input is parsed as Lucene query syntax against tag, so operators and quotes
			// in searchText take effect, and a syntax error ends in the error JSON.
			Query query = parser.parse(searchText);
			
			TopDocs hits = searcher.search(query, Configure.mMaxHighlightHitsCnt);
			
			ArrayList<SearchResult> searchResultList = new ArrayList<SearchResult>();
			SearchResult searchResult = null;
			for (int i = 0; i < hits.scoreDocs.length; i++) {
				int docid = hits.scoreDocs[i].doc;
				Document doc = searcher.doc(docid);
				
				String fileName = doc.get("fileName");
				String fileFullpath = doc.get("fileFullPath");
				String tag = doc.get("tag");
				String category = doc.get("category");
				long id = Long.parseLong(doc.get("id"));
					
				searchResult = new SearchResult(fileName, fileFullpath, tag, category, id);
				searchResultList.add(searchResult);
			}
			
			resultJson = makeResultNonHighlight(searchResultList);
		} catch(Exception e) {
			e.printStackTrace();
			resultJson = makeErrorResult();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultJson;
	}
	
	/**
	 * 파일 전체 경로로 해당 파일의 태그를 찾는다.
	 * @param searchText : 파일 전체 경로
	 */
	public static String searchTagFromFileFullPath(String searchText) {
		String resultJson = "";
		// Stays empty when no hit has exactly the given full path, which makeResultTag reports as
		// cnt 0.
		String result = "";
		
		try {
			if(init() == false) {
				return makeErrorResult();
			}
			
			// Only the file name part is searched, which narrows the candidates; the exact
			// full-path comparison below then picks the right file among documents that share that
			// name.
			String queryText = QueryParser.escape(LuceneUtils.getFileNameFromFileFullPath(searchText));
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser parser = new QueryParser(LuceneUtils.getLuceneVersion(), "fileName", mAnalyzer);
			Query query = parser.parse(queryText);
			
			TopDocs hits = searcher.search(query, Configure.mMaxHighlightHitsCnt);
			
			for (int i = 0; i < hits.scoreDocs.length; i++) {
				int docid = hits.scoreDocs[i].doc;
				Document doc = searcher.doc(docid);
				
				String fileFullpath = doc.get("fileFullPath");
				String tag = doc.get("tag");
				
				// Exact, case-sensitive comparison; if several hits have the same full path, the
				// last one in score order sets the tag.
				if(fileFullpath.equals(searchText)) {
					result = tag;
				}
			}
			
			resultJson = makeResultTag(result);
		} catch(Exception e) {
			e.printStackTrace();
			resultJson = makeErrorResult();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultJson;
	}
	
	/**
	 * 하이라이터 결과 생성. 
	 */
	private static SearchResult getSearchHighlighter(Highlighter highlighter, Document doc) {
		// Returns null if any step throws, for example a document without contents or id, and
		// callers then drop that document from the results.
		SearchResult highlighterResult = null;
		
		try {
			String contents = doc.get("contents");
			String fileName = doc.get("fileName");
			String fileFullpath = doc.get("fileFullPath");
			String tag = doc.get("tag");
			String lastModified = doc.get("lastModified");
			String category = doc.get("category");
			long id = Long.parseLong(doc.get("id"));
			
			String result = "";
			//하이라이터가 있을 경우
			if(highlighter != null) {
				String found = null;
				// Used both as the overlap between windows and, in getResultSplitUp, as the final
				// length of the fragment.
				int maxBoundary = Configure.mHighlightSplitUpTotalLength;
	    		int contentLength = contents.length();
				
	    		String offerString = null;
	    		TokenStream stream = null;
	    		int offerSize = 0;
	    		
	    		//최대 사이즈보다 컨텐츠의 양이 많을 경우 분할 해서 처리한다.
	    		for(int offset=0; contentLength>offset; offset+=(offerSize-maxBoundary)) {
	    			// The highlighter works on at most 60000 characters at a time, and each next
	    			// window starts maxBoundary characters before the end of the last one so a
	    			// match lying across a cut is still seen. With 150000 characters and
	    			// maxBoundary 200, the windows start at 0, 59800 and 119600, the last being
	    			// 30400 long.
	    			int remainLength = contentLength - offset;

	    			offerSize = remainLength;
	    			if(remainLength > 60000) {
	    				offerSize = 60000;
	    			}
	    			
	    			offerString = contents.substring(offset, offset + offerSize);
					
					// A fresh token stream is built from the window text, so the offsets the
					// highlighter sees match offerString and not the whole document.
					stream = mAnalyzer.tokenStream("contents", new StringReader(offerString));
					found = highlighter.getBestFragment(stream, offerString);
					
					// Stops at the first window that has any fragment, so a better match in a
					// later window is never looked at.
					if(found != null) {
						break;
					} else if(contentLength <= (offerSize + offset)) {
						System.out.println("~~~~~~contentLength <= (offerSize + offset)~~~~~~~~");
						break;
					}
	    		}
				
				if(found != null && !found.isEmpty()) {
					// Line breaks and carriage returns become spaces so the fragment stays on one
					// line in the JSON.
					String foundHighlighter = found.replaceAll("\\n", " ").replaceAll("\\r", " ").replaceAll("\\r\\n", " ").replaceAll("\\n\\r", " ");
					
					result = getResultSplitUp(foundHighlighter);
				}
			}

			// File name, full path and highlight are Base64-encoded from the platform-default
			// bytes before being stored; tag, category and id are passed as read. A document with
			// no match still gets a result, with the encoding of an empty highlight.
			highlighterResult = new SearchResult(new String(Base64.encodeBase64(fileName.getBytes())), new String(Base64.encodeBase64(fileFullpath.getBytes())), tag, new String(Base64.encodeBase64(result.getBytes())), category, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return highlighterResult;
	}

	public static String searchContentsHighlighter(String searchText) {
		String resultJson = "";
		
		try {
			if(init() == false) {
				return makeErrorResult();
			}
			
			// Tokens are joined with spaces and parsed with the parser's default operator; leading
			// wildcards are not enabled on this parser.
			String queryText = getTokenizeredQueryString(searchText);

			if(queryText.length() <= 0) {
				resultJson = makeResultSimple(new ArrayList<SearchResult>());
				close();
				return resultJson;
			}
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser parser = new QueryParser(LuceneUtils.getLuceneVersion(), "contents", mAnalyzer);
			Query query = parser.parse(queryText);
			
			// Returns at most mMaxHighlightHitsCnt documents, in score order.
			TopDocs hits = searcher.search(query, Configure.mMaxHighlightHitsCnt);
			
			// SimpleHTMLFormatter wraps each matched term in <B> and </B>, the tag that
			// getResultSplitUp looks for when trimming.
			Formatter formatter = new SimpleHTMLFormatter();
			
			QueryScorer scorer = new QueryScorer(query);
			
			Highlighter highlighter = new Highlighter(formatter, scorer);
			Fragmenter fragmenter = new SimpleSpanFragmenter(scorer);
			highlighter.setTextFragmenter(fragmenter);
			
			ArrayList<SearchResult> highlighterResultList = new ArrayList<SearchResult>();
			SearchResult highlighterResult = null;
			for (int i = 0; i < hits.scoreDocs.length; i++) {
				int docid = hits.scoreDocs[i].doc;
				Document doc = searcher.doc(docid);
				
				// One highlighter and scorer are reused for every hit; each call supplies its own
				// text and token stream.
				highlighterResult = getSearchHighlighter(highlighter, doc);
				if(highlighterResult != null) {
					highlighterResultList.add(highlighterResult);
					
					System.out.println("fileName : " + highlighterResult.getFileName());
					System.out.println("\t\t>>>" + highlighterResult.getHighlight());
				}
			}
			
			resultJson = makeResultFull(highlighterResultList);
		} catch(Exception e) {
			e.printStackTrace();
			resultJson = makeErrorResult();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultJson;
	}
	
	/**
	 * 하이라이트 검색
	 * @param searchText : 검색 쿼리
	 */
	public static String searchContentsHighlighterLikeSearch(String searchText) {
		String resultJson = "";
		try {
			if(init() == false) {
				return makeErrorResult();
			}
			
			String queryText = getTokenizeredQueryString(searchText);
			
			if(queryText.length() <= 0) {
				resultJson = makeResultSimple(new ArrayList<SearchResult>());
				close();
				return resultJson;
			}
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qp = new QueryParser(LuceneUtils.getLuceneVersion(), "contents", mAnalyzer);
			// Same as the plain contents search except that "*" wrapped tokens may start with a
			// wildcard and any single token is enough for a match.
			qp.setAllowLeadingWildcard(true);
			qp.setDefaultOperator(QueryParser.Operator.OR);
			Query query = qp.parse(queryText);
			
			TopScoreDocCollector topCollector = TopScoreDocCollector.create(Configure.mMaxHighlightHitsCnt, true);

			searcher.search(query, topCollector);
			
			TopDocs hits = topCollector.topDocs();
			
			Formatter formatter = new SimpleHTMLFormatter();
			
			QueryScorer scorer = new QueryScorer(query);
			
			Highlighter highlighter = new Highlighter(formatter, scorer);
			Fragmenter fragmenter = new SimpleSpanFragmenter(scorer);
			highlighter.setTextFragmenter(fragmenter);

			ArrayList<SearchResult> highlighterResultList = new ArrayList<SearchResult>();
			SearchResult highlighterResult = null;
			for (int i = 0; i < hits.scoreDocs.length; i++) {
				int docid = hits.scoreDocs[i].doc;
				Document doc = searcher.doc(docid);
				
				highlighterResult = getSearchHighlighter(highlighter, doc);
				if(highlighterResult != null) {
					highlighterResultList.add(highlighterResult);
					System.out.println("fileName : " + highlighterResult.getFileName());
					System.out.println("\t\t>>>" + highlighterResult.getHighlight());
				}
			}
			
			resultJson = makeResultFull(highlighterResultList);
		} catch(Exception e) {
			e.printStackTrace();
			resultJson = makeErrorResult();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultJson;
	}
	
	
	/**
	 * 하이라이트 검색 
	 * PostingsHighlighter 사용.
	 * @param searchText : 검색 쿼리
	 */
	public static String searchContentsPostingsHighlighter(String searchText) {
		String resultJson = "";
		
		try {
			if(init() == false) {
				return makeErrorResult();
			}
			
			String queryText = getTokenizeredQueryString(searchText);
			
			if(queryText.length() <= 0) {
				resultJson = makeResultSimple(new ArrayList<SearchResult>());
				close();
				return resultJson;
			}
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qp = new QueryParser(LuceneUtils.getLuceneVersion(), "contents", mAnalyzer);
			Query query = qp.parse(queryText);
			
			TopDocs hits = searcher.search(query, Configure.mMaxHighlightHitsCnt);
			
			// PostingsHighlighter reads term offsets from the postings of the contents field, so
			// it needs no re-analysis of the text, but that field must have been indexed with
			// offsets.
			PostingsHighlighter highlighter = new PostingsHighlighter();
			// The returned array lines up with hits.scoreDocs, so highlights[i] belongs to the
			// i-th hit in the loop below.
			final String[] highlights = highlighter.highlight("contents", query, searcher, hits);
		
			ArrayList<SearchResult> highlighterResultList = new ArrayList<SearchResult>();
			SearchResult highlighterResult = null;
			for (int i = 0; i < hits.scoreDocs.length; i++) {
				int docid = hits.scoreDocs[i].doc;
				Document doc = searcher.doc(docid);
				
				String fileName = doc.get("fileName");
				String fileFullpath = doc.get("fileFullPath");
				String tag = doc.get("tag");
				String category = doc.get("category");
				long id = Long.parseLong(doc.get("id"));
				
				// The highlight is stored as plain text here, without the Base64 encoding used by
				// getSearchHighlighter.
				String result = highlights[i].replaceAll("\\n", " ").replaceAll("\\r", " ").replaceAll("\\r\\n", " ").replaceAll("\\n\\r", " ");
				highlighterResult = new SearchResult(fileName, fileFullpath, tag, result, category, id);
				
				highlighterResultList.add(highlighterResult);
			}
			
			resultJson = makeResultFull(highlighterResultList);
		} catch(Exception e) {
			e.printStackTrace();
			resultJson = makeErrorResult();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultJson;
	}
	
	/**
	 * 하이라이트 검색 
	 * PostingsHighlighter 사용.
	 * @param searchText : 검색 쿼리
	 */
	public static String searchContentsPostingsHighlighterLikeSearch(String searchText) {
		String resultJson = "";
		
		try {
			if(init() == false) {
				return makeErrorResult();
			}
			
			String queryText = getTokenizeredQueryString(searchText);
			
			if(queryText.length() <= 0) {
				resultJson = makeResultSimple(new ArrayList<SearchResult>());
				close();
				return resultJson;
			}
			
			// Collects Top X
			TopScoreDocCollector topCollector = TopScoreDocCollector.create(Configure.mMaxHighlightHitsCnt, true);
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qp = new QueryParser(LuceneUtils.getLuceneVersion(), "contents", mAnalyzer);
			qp.setAllowLeadingWildcard(true);
			qp.setDefaultOperator(QueryParser.Operator.OR);
			Query query = qp.parse(queryText);
			
			searcher.search(query, topCollector);
	
			TopDocs hits = topCollector.topDocs();
			
			PostingsHighlighter highlighter = new PostingsHighlighter();
			final String[] highlights = highlighter.highlight("contents", query, searcher, hits);
		
			ArrayList<SearchResult> highlighterResultList = new ArrayList<SearchResult>();
			SearchResult highlighterResult = null;
			for (int i = 0; i < hits.scoreDocs.length; i++) {
				int docid = hits.scoreDocs[i].doc;
				Document doc = searcher.doc(docid);
				
				String fileName = doc.get("fileName");
				String fileFullpath = doc.get("fileFullPath");
				String tag = doc.get("tag");
				String category = doc.get("category");
				long id = Long.parseLong(doc.get("id"));
				
				String result = highlights[i].replaceAll("\\n", " ").replaceAll("\\r", " ").replaceAll("\\r\\n", " ").replaceAll("\\n\\r", " ");
				highlighterResult = new SearchResult(fileName, fileFullpath, tag, result, category, id);
				
				highlighterResultList.add(highlighterResult);
			}
			
			resultJson = makeResultFull(highlighterResultList);
			mDirectory.close();
			mAnalyzer.close();
		} catch(Exception e) {
			e.printStackTrace();
			resultJson = makeErrorResult();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultJson;
	}
	
	// 분석기로 토큰화하고 불용어를 제거한 뒤 공백으로 이어 쿼리 문자열을 만든다.
	private static String getTokenizeredQueryString(String text) {
		// Each token becomes "*token*" when Configure.mLikeSearch is set, so the query matches the
		// token anywhere inside a term.
		String star = "*";
		
		List<String> result = new ArrayList<String>();
		TokenStream stream = null;
		try {
			// mAnalyzer must already be set by init; a null field name asks the analyzer for its
			// field-independent analysis.
			stream = mAnalyzer.tokenStream(null, new StringReader(text));
			
			CharArraySet stopWordsCharArraySet = LuceneUtils.getCustomStopWordsCharArraySet();
			// Custom stop words are removed after analysis, so input consisting only of them gives
			// an empty query string.
			stream = new StopFilter(LuceneUtils.getLuceneVersion(), stream, stopWordsCharArraySet);
			
			// A TokenStream must be reset before the first incrementToken call, or the stream
			// fails.
			stream.reset();
			
		    while (stream.incrementToken()) {
		      if(Configure.mLikeSearch) {
		    	  result.add(star + stream.getAttribute(CharTermAttribute.class).toString() + star);
		      } else {
		    	  result.add(stream.getAttribute(CharTermAttribute.class).toString());
		      }
		      
		    }
		    
		    stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        String queryString = "";
        // Joins with single spaces: tokens foo and bar give "foo bar", or "*foo* *bar*" in
        // like-search; no tokens gives "".
        for(int i=0; i<result.size(); i++){
            if(i==0) queryString = result.get(i);
            else queryString += " " + result.get(i);
        }
        
        return queryString;
	}
	
	/**
	 * Sort 정보 생성.
	 */
	private static Sort getSort() {
		Sort sort = null;
		String sortFieldName = "lastModified";
		// The name is fixed, so the result is always a descending sort on the numeric lastModified
		// field.
		if(sortFieldName.equals("lastModified")) {
			sort = new Sort(new SortField("lastModified", SortField.Type.LONG, true));
		} else if(sortFieldName.equals("fileName")) {
			sort = new Sort(new SortField("fileName", SortField.Type.STRING, true));
		} else {
			sort = new Sort(new SortField("lastModified", SortField.Type.LONG, true));
		}

		return sort;
	}
	
	/**
	 * 하이라이트 최대 길이에 따라 String 자르기. 
	 */
	private static String getResultSplitUp(String strResult) {
		// Fragments no longer than the configured total length are returned as they are.
		if(strResult.length() <= Configure.mHighlightSplitUpTotalLength) {
			return strResult;
		}
		
		String strSplitUp = null;
		
		// The window starts mHighlightSplitUpFrontLength characters before the first highlighted
		// term; with no "<B>" indexOf gives -1, which starts the window at 0.
		int findIndex = strResult.indexOf("<B>");
		int startIndex = 0;
		if(findIndex <= Configure.mHighlightSplitUpFrontLength) {
			startIndex = 0;
		} else {
			startIndex = findIndex - Configure.mHighlightSplitUpFrontLength;
		}
		
		// Moves the window back so it still holds the full total length. With total 100 and front
		// 20 on 300 characters: "<B>" at 150 gives 130 to 230, and "<B>" at 250 gives start 230,
		// shifted back to 200.
		if((strResult.length() - startIndex) <= Configure.mHighlightSplitUpTotalLength) {
			startIndex = strResult.length() - Configure.mHighlightSplitUpTotalLength;
		}
		
		strSplitUp = strResult.substring(startIndex, startIndex+Configure.mHighlightSplitUpTotalLength);
		
		return strSplitUp;
	}
	
	/**
	 * Error shape shared by all JSON methods: success false and cnt 0, with no result key.
	 */
	private static String makeErrorResult() {
		JSONObject jsonResult = new JSONObject();
		
		jsonResult.put("success", false);
		jsonResult.put("cnt", 0);

		return jsonResult.toString();
	}
	
	/**
	 * Success with only a count, used when the query is empty so no search runs.
	 */
	private static String makeResultSimple(ArrayList<SearchResult> resultList) {
		JSONObject jsonResult = new JSONObject();
		
		jsonResult.put("success", true);
		jsonResult.put("cnt", resultList.size());
		
		return jsonResult.toString();
	}
	
	private static String makeResultTag(String tag) {
		JSONObject jsonResult = new JSONObject();
		
		int cnt = 0;
		// cnt reports whether a tag was found, so it is only ever 0 or 1.
		if(tag.isEmpty() == false) {
			cnt = 1;
		}
		
		jsonResult.put("success", true);
		jsonResult.put("cnt", cnt);
		jsonResult.put("tag", tag);
		
		return jsonResult.toString();
	}
	
	/**
	 * Each result becomes an object without highlight; the result key is left out entirely when
	 * there are no hits, so clients should read cnt first.
	 */
	private static String makeResultNonHighlight(ArrayList<SearchResult> resultList) {
		JSONObject jsonResult = new JSONObject();
		JSONArray array = new JSONArray();
		
		jsonResult.put("success", true);
		jsonResult.put("cnt", resultList.size());
		
		for(int i=0; i<resultList.size(); i++) {
			JSONObject obj = new JSONObject();
			obj.put("fileName", resultList.get(i).getFileName());
			obj.put("fileFullPath", resultList.get(i).getFileFullPath());
			obj.put("tag", resultList.get(i).getTag());
			obj.put("category", resultList.get(i).getCategory());
			obj.put("id", resultList.get(i).getId());
			
			array.put(obj);
		}
		
		if(array.length() > 0) {
			jsonResult.put("result", array);
		}

		return jsonResult.toString();
	}
	
	/**
	 * Like makeResultNonHighlight but adds each item's highlight text; result is again omitted for
	 * an empty list.
	 */
	private static String makeResultFull(ArrayList<SearchResult> resultList) {
		JSONObject jsonResult = new JSONObject();
		JSONArray array = new JSONArray();
		
		jsonResult.put("success", true);
		jsonResult.put("cnt", resultList.size());
		
		for(int i=0; i<resultList.size(); i++) {
			JSONObject obj = new JSONObject();
			obj.put("fileName", resultList.get(i).getFileName());
			obj.put("fileFullPath", resultList.get(i).getFileFullPath());
			obj.put("tag", resultList.get(i).getTag());
			obj.put("highlight", resultList.get(i).getHighlight());
			obj.put("category", resultList.get(i).getCategory());
			obj.put("id", resultList.get(i).getId());
			
			array.put(obj);
		}
		
		if(array.length() > 0) {
			jsonResult.put("result", array);
		}

		return jsonResult.toString();
	}
	
	/**
	 * Returns null if the index location is missing, and an empty or partial list if a step
	 * throws. Doc ids in the list belong to this reader; searchHighlighter opens a new one, so
	 * they stay meaningful only while the index does not change between the calls.
	 */
	public static List<ScoreDoc> searchContentsLikeSearch(String searchText, List<String> path) {
		List<ScoreDoc> resultList = new ArrayList<ScoreDoc>();
		TopDocs hits = null;
		
		try {
			if(init() == false) {
				return null;
			}
			
			String queryText = getTokenizeredQueryString(searchText);
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qp = new QueryParser(LuceneUtils.getLuceneVersion(), "contents", mAnalyzer);
			qp.setAllowLeadingWildcard(true);
			// AND requires every like-search token to occur in the contents.
			qp.setDefaultOperator(QueryParser.Operator.AND);
			
			Query query = qp.parse(queryText);
			
			TopScoreDocCollector topCollector = TopScoreDocCollector.create(Configure.mMaxHighlightHitsCnt, true);

			searcher.search(query, topCollector);
			hits = topCollector.topDocs();

			for (ScoreDoc sd : hits.scoreDocs) {
				int docid = sd.doc;
				Document doc = searcher.doc(docid);
				
				// A hit is kept if its full path contains any of the given strings as a substring;
				// an empty path list keeps nothing.
				for(String pathVal : path) {
					if(doc.get("fileFullPath").indexOf(pathVal) > -1) {
						resultList.add(sd);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultList;
	}
	
	public static List<ScoreDoc> searchContents(String searchText, List<String> path) {
		List<ScoreDoc> resultList = new ArrayList<ScoreDoc>();
		TopDocs hits = null;
		
		try {
			if(init() == false) {
				return null;
			}
			
			//검색 text의 tokenize를 가져옴 
			String queryText = getTokenizeredQueryString(searchText);
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qp = new QueryParser(LuceneUtils.getLuceneVersion(), "contents", mAnalyzer);
			// Uses the parser's default operator and no leading wildcards, unlike the like-search
			// variant.
			Query query = qp.parse(queryText);
			
			hits = searcher.search(query, Configure.mMaxHighlightHitsCnt);
			
			for (ScoreDoc sd : hits.scoreDocs) {
				int docid = sd.doc;
				Document doc = searcher.doc(docid);
				
				for(String pathVal : path) {
					if(doc.get("fileFullPath").indexOf(pathVal) > -1) {
						resultList.add(sd);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultList;
	}
	
	/**
	 * Builds JSON for one page of hits found earlier, rebuilding the query from searchText only to
	 * score and highlight those documents.
	 */
	public static String searchHighlighter(List<ScoreDoc> scoreList, String searchText, int start, int limit) {
		String resultJson = "";

		try {
			if(init() == false) {
				return makeErrorResult();
			}
			
			String queryText = getTokenizeredQueryString(searchText);

			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qp = new QueryParser(LuceneUtils.getLuceneVersion(), "contents", mAnalyzer);
			qp.setAllowLeadingWildcard(true);
			qp.setDefaultOperator(QueryParser.Operator.AND);
			Query query = qp.parse(queryText);
			
			Formatter formatter = new SimpleHTMLFormatter();
			
			QueryScorer scorer = new QueryScorer(query);
			
			Highlighter highlighter = new Highlighter(formatter, scorer);
			Fragmenter fragmenter = new SimpleSpanFragmenter(scorer);
			highlighter.setTextFragmenter(fragmenter);
			
			ArrayList<SearchResult> highlighterResultList = new ArrayList<SearchResult>();
			SearchResult highlighterResult = null;
			
			// Clamps the page end to the list size: 25 hits with start 20 and limit 10 gives
			// documents 20 to 24, and a start past the end gives an empty result.
			int end = scoreList.size() > (start + limit) ? start + limit : scoreList.size();
			for (int i = start; i < end; i++) {
				int docid = scoreList.get(i).doc;
				Document doc = searcher.doc(docid);
				
				highlighterResult = getSearchHighlighter(highlighter, doc);
				if(highlighterResult != null) {
					highlighterResultList.add(highlighterResult);
					
					System.out.println("fileName : " + highlighterResult.getFileName());
					System.out.println("\t\t>>>" + highlighterResult.getHighlight());
				}
			}
			
			resultJson = makeResultFull(highlighterResultList);
		} catch(Exception e) {
			e.printStackTrace();
			resultJson = makeErrorResult();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultJson;
	}
	
	
	/**
	 * 파일 이름으로 찾는다.
	 */
	public static List<ScoreDoc> searchFileNameToList(String searchText, List<String> path) {
		List<ScoreDoc> resultList = new ArrayList<ScoreDoc>();
		TopDocs hits = null;
		
		try {
			if(init() == false) {
				return null;
			}
			
			String queryText = getTokenizeredQueryString(searchText);
			
			// Unlike the JSON searches, an empty query gives null here rather than an empty list.
			if(queryText.length() <= 0) {
				close();
				return null;
			}
			
			// Collects Top X
			TopScoreDocCollector topCollector = TopScoreDocCollector.create(Configure.mMaxHighlightHitsCnt, true);
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qp = new QueryParser(LuceneUtils.getLuceneVersion(), "fileName", mAnalyzer);
			qp.setAllowLeadingWildcard(true);
			qp.setDefaultOperator(QueryParser.Operator.OR);
			Query query = qp.parse(queryText);
			
			searcher.search(query, topCollector);
			hits = topCollector.topDocs();

			for (ScoreDoc sd : hits.scoreDocs) {
				int docid = sd.doc;
				Document doc = searcher.doc(docid);
				
				// Same path substring filter as the contents searches.
				for(String pathVal : path) {
					if(doc.get("fileFullPath").indexOf(pathVal) > -1) {
						resultList.add(sd);
						break;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultList;
	}
	
	/**
	 * 파일 이름에 쿼리 검색 및 파일 내용 검색을 모두한다.
	 */
	public static List<ScoreDoc> searchAllSearch(String searchText, List<String> path) {
		// Hits matching the contents come first, followed by file name hits not already present,
		// each group in score order.
		List<ScoreDoc> resultList = new ArrayList<ScoreDoc>();
		
		try {
			TopDocs hitsContent = null;
			TopDocs hitsFileName = null;
			
			if(init() == false) {
				return null;
			}

			String queryText = getTokenizeredQueryString(searchText);
			
			// 색인의 내용을 읽기위한 객체 생성
			IndexReader reader = mReader = DirectoryReader.open(mDirectory);
			
			// 검색을 도와주는 객체 생성
			IndexSearcher searcher = new IndexSearcher(reader);
			
			// 쿼리 파서와 쿼리 객체 생성
			QueryParser qpContent = new QueryParser(LuceneUtils.getLuceneVersion(), "contents", mAnalyzer);
			QueryParser qpFileName = new QueryParser(LuceneUtils.getLuceneVersion(), "fileName", mAnalyzer);
			
			qpContent.setAllowLeadingWildcard(true);
			qpContent.setDefaultOperator(QueryParser.Operator.AND);
			qpFileName.setAllowLeadingWildcard(true);
			qpFileName.setDefaultOperator(QueryParser.Operator.AND);
			
			// One query text is parsed twice, once per field, with the same AND and wildcard
			// settings.
			Query queryContent = qpContent.parse(queryText);
			Query queryFileName = qpFileName.parse(queryText);
			
			TopScoreDocCollector topCollectorContent = TopScoreDocCollector.create(Configure.mMaxHighlightHitsCnt, true);
			TopScoreDocCollector topCollectorFileName = TopScoreDocCollector.create(Configure.mMaxHighlightHitsCnt, true);

			searcher.search(queryContent, topCollectorContent);
			hitsContent = topCollectorContent.topDocs();

			for (ScoreDoc sd : hitsContent.scoreDocs) {
				int docid = sd.doc;
				Document doc = searcher.doc(docid);
				System.out.print("Contents  || ");
				System.out.println(doc.get("fileName"));
				System.out.println(doc.get("fileFullPath"));
			}
			
			
			searcher.search(queryFileName, topCollectorFileName);
			hitsFileName = topCollectorFileName.topDocs();
			
			for (ScoreDoc sd : hitsFileName.scoreDocs) {
				int docid = sd.doc;
				Document doc = searcher.doc(docid);
				System.out.print("File NAme  || ");
				System.out.println(doc.get("fileName"));
				System.out.println(doc.get("fileFullPath"));
			}
			
			// Keyed by lowercased full path so that a file matching both fields appears once even
			// if the stored paths differ in case.
			HashMap<String, ScoreDoc> map = new HashMap<String, ScoreDoc>();
			
			for (ScoreDoc sd : hitsContent.scoreDocs) {
				int docid = sd.doc;
				Document doc = searcher.doc(docid);
				
				for(String pathVal : path) {
					if(doc.get("fileFullPath").indexOf(pathVal) > -1) {
						// Only contents hits that pass the path filter are recorded, so a file
						// name hit for an excluded path is filtered again below.
						map.put(doc.get("fileFullPath").toLowerCase(), sd);
						resultList.add(sd);
						break;
					}
				}
			}
			
			for (ScoreDoc sd : hitsFileName.scoreDocs) {
				int docid = sd.doc;
				Document doc = searcher.doc(docid);
				
				// The map is read but not updated in this loop, so duplicates are removed only
				// against contents hits.
				ScoreDoc tmpDoc = map.get(doc.get("fileFullPath").toLowerCase());
				
				if(tmpDoc == null) {
					for(String pathVal : path) {
						if(doc.get("fileFullPath").indexOf(pathVal) > -1) {
							resultList.add(sd);
							break;
						}
					}
				} else {
					System.out.println("Is Same Same Same");
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return resultList;
	}
}
