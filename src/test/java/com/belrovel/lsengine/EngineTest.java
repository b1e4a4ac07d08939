/*
 * Integration tests of Engine, EngineEx, Searcher and SearchThread against a real Lucene index in
 * a temporary folder. makeFiles builds, once for the class, sample documents in several formats,
 * plus one file in an excluded folder and one with an unlisted extension. Before each test,
 * configureAndIndex applies the same settings through Engine.setConfig and re-indexes the root
 * folder, so Configure changes made by one test do not reach the next. Results are parsed from
 * JSON; Engine's highlighted results carry Base64 names and paths, which the names helpers decode
 * and check against cnt.
 */
package com.belrovel.lsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrovel.lsengine.common.Configure;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import kr.dogfoot.hwplib.object.HWPFile;
import kr.dogfoot.hwplib.tool.blankfilemaker.BlankFileMaker;
import kr.dogfoot.hwplib.writer.HWPWriter;

import org.apache.commons.codec.binary.Base64;
import org.apache.lucene.search.ScoreDoc;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EngineTest {

	/**
	 * One temporary folder is shared by all tests and deleted after the class finishes.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static File root;
	static File index;
	static File extra;

	@BeforeClass
	public static void makeFiles() throws Exception {
		root = tmp.newFolder("root");
		extra = tmp.newFolder("extra");
		// index is only a path; the test never creates this folder itself.
		index = new File(tmp.getRoot(), "index");
		// "searchengine" is one word, so a plain term query for "engine" misses it and only a like
		// search finds it. "banana" appears only here.
		write(new File(root, "notes.txt"), "The searchengine keeps notes about banana bread.");
		// Markup around the text checks that HTML is extracted; "doctor" appears only in this
		// file.
		write(new File(root, "page.html"), "<html><body><p>An apple a day keeps the doctor away.</p></body></html>");
		XWPFDocument docx = new XWPFDocument();
		docx.createParagraph().createRun().setText("Grandma's apple pie recipe");
		try (FileOutputStream out = new FileOutputStream(new File(root, "recipe.docx"))) {
			docx.write(out);
		}
		// The text starts as a blank HWP file from hwplib with one string added to its first
		// paragraph. With analyzer type 1000 the CJK analyzer splits "검색엔진" into bigrams, so a
		// search for "검색" matches it.
		HWPFile hwp = BlankFileMaker.make();
		hwp.getBodyText().getSectionList().get(0).getParagraph(0).getText().addString("한글 문서 apple 검색엔진");
		HWPWriter.toFile(hwp, new File(root, "report.hwp").getPath());
		// The folder name matches the stop folder passed to setConfig. Its file contains "apple",
		// so the apple searches show the folder is skipped.
		File stop = new File(root, "stopFolder_depth1");
		stop.mkdir();
		write(new File(stop, "hidden.txt"), "apple in a stop folder");
		// .xyz is not in the indexed extensions; this file also holds "apple", so it must never
		// appear in results.
		write(new File(root, "data.xyz"), "apple in an unlisted extension");
	}

	static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Before
	public void configureAndIndex() {
		// The split uses "[|]" so the pipe is literal: it gives [.txt, .docx, .hwp, .html].
		// likeSearch starts false, and the stop word list is one empty string.
		Engine.setConfig(index.getPath(), root.getPath(), 1000, 100000, 100, 90, 200, false, true, new String[] { "" },
				".txt|.docx|.hwp|.html".split("[|]"), new String[] { "stopFolder_depth1" });
		assertTrue(Engine.indexAll());
	}

	// Engine's highlighted results carry base64 names, the others plain ones
	static TreeSet<String> names(String json) {
		return names(json, true);
	}

	static TreeSet<String> plainNames(String json) {
		return names(json, false);
	}

	static TreeSet<String> names(String json, boolean base64) {
		TreeSet<String> names = new TreeSet<String>();
		JSONObject obj = new JSONObject(json);
		JSONArray result = obj.optJSONArray("result");
		// A reply without a result array gives an empty set.
		for (int i = 0; result != null && i < result.length(); i++) {
			String name = result.getJSONObject(i).getString("fileName");
			names.add(base64 ? new String(Base64.decodeBase64(name), StandardCharsets.UTF_8) : name);
		}
		// names is a set, so two hits for the same file would make cnt larger than the set and
		// fail here.
		assertEquals(obj.getInt("cnt"), names.size());
		return names;
	}

	static TreeSet<String> set(String... names) {
		return new TreeSet<String>(Arrays.asList(names));
	}

	@Test
	public void loadConfigFileReadsEveryKey() throws Exception {
		File props = tmp.newFile("engine.properties");
		// Covers each settings key. The values "1" and "0" turn likeSearch on and customStopWords
		// off, and comma lists are split and trimmed.
		write(props, "indexLocation=/idx\nsearchLocation=/docs\nanalyzerType=0\nmaxHighlightHitsCnt=50\nmaxStopwordsSetCnt=10\n"
				+ "highlightSplitUpFrontLength=5\nhighlightSplitUpTotalLength=20\nlikeSearch=1\ncustomStopWords=0\n"
				+ "stopWords=a, b\nstopFolders=tmp\nindexFileExtensions=.txt,.pdf\n");
		assertTrue(Engine.loadConfigFile(props.getPath()));
		assertEquals("/idx", Configure.mIndexLocation);
		assertEquals("/docs", Configure.mSearchLocation);
		assertEquals(0, Configure.mAnalyzerType);
		assertEquals(50, Configure.mMaxHighlightHitsCnt);
		assertEquals(20, Configure.mHighlightSplitUpTotalLength);
		assertTrue(Configure.mLikeSearch);
		assertFalse(Configure.mCustomStopWords);
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(Configure.mStopWords));
		assertEquals(Arrays.asList(".txt", ".pdf"), Arrays.asList(Configure.mIndexFileExtensions));
		// A properties file that does not exist makes loading fail.
		assertFalse(Engine.loadConfigFile(new File(tmp.getRoot(), "missing.properties").getPath()));

		// The second file has only the two location keys.
		write(props, "indexLocation=/other\nsearchLocation=/docs\n");
		assertTrue(EngineEx.loadConfigFile(props.getPath()));
		assertEquals("/other", Configure.mIndexLocation);
		// Keys missing from the file do not keep earlier values: likeSearch falls back to false
		// and stopFolders to empty.
		assertFalse(Configure.mLikeSearch);
		assertEquals(0, Configure.mStopFolders.length);

		// The three-argument EngineEx.setConfig sets the two locations and the likeSearch flag.
		EngineEx.setConfig("/x", "/y", true);
		assertEquals("/x", Configure.mIndexLocation);
		assertTrue(Configure.mLikeSearch);
	}

	@Test
	public void indexAllExtractsEveryListedFormatAndSkipsTheRest() {
		// Three formats match "apple", while the stop-folder file and the .xyz file do not.
		assertEquals(set("page.html", "recipe.docx", "report.hwp"), names(Engine.searchContents("apple")));
		assertEquals(set("notes.txt"), names(Engine.searchContents("banana")));
		assertEquals(set("report.hwp"), names(Engine.searchContents("검색")));
	}

	@Test
	public void searchContentsHighlightsTheWord() {
		JSONObject json = new JSONObject(Engine.searchContents("doctor"));
		assertTrue(json.getBoolean("success"));
		assertEquals(1, json.getInt("cnt"));
		JSONObject hit = json.getJSONArray("result").getJSONObject(0);
		// fileFullPath is the absolute path, Base64-encoded like the name.
		assertEquals(new File(root, "page.html").getAbsolutePath(), new String(Base64.decodeBase64(hit.getString("fileFullPath"))));
		// The highlight is Base64 too and wraps the hit in upper-case <B> tags.
		assertTrue(new String(Base64.decodeBase64(hit.getString("highlight"))).contains("<B>doctor</B>"));
		assertEquals(0, new JSONObject(Engine.searchContents("nowhere")).getInt("cnt"));
	}

	@Test
	public void likeSearchFindsPartOfAWord() {
		// With likeSearch false, "engine" is not a whole token anywhere, so there is no hit.
		assertEquals(0, new JSONObject(Engine.searchContents("engine")).getInt("cnt"));
		Configure.mLikeSearch = true;
		// @Before resets likeSearch, so turning it on here does not reach other tests.
		assertEquals(set("notes.txt"), names(Engine.searchContents("engine")));
	}

	@Test
	public void addIndexFromFileKeepsTagCategoryAndId() throws Exception {
		File memo = new File(extra, "memo.txt");
		write(memo, "cherry memo");
		assertTrue(Engine.addIndexFromFile(memo.getPath(), "tag_memo", "memos", 7L));
		JSONObject hit = new JSONObject(Engine.searchTag("tag_memo")).getJSONArray("result").getJSONObject(0);
		assertEquals("memos", hit.getString("category"));
		assertEquals(7L, hit.getLong("id"));
		// The stored path is the canonical one, so the expectation uses getCanonicalPath.
		assertEquals(memo.getCanonicalPath(), hit.getString("fileFullPath"));

		File other = new File(extra, "other.txt");
		write(other, "cherry other");
		assertTrue(Engine.addIndexFromFile(other.getPath()));
		assertTrue(Engine.addIndexFromFile(other.getPath(), "tag_other"));
		assertTrue(Engine.addIndexFromFile(other.getPath(), "others", 8L));
		// Three more adds of the same file each create a document: 1 for memo plus 3 for other
		// gives 4, so add does not replace an earlier entry.
		assertEquals(4, new JSONObject(Engine.searchContents("cherry")).getInt("cnt"));

		File skipped = new File(extra, "skipped.xyz");
		write(skipped, "cherry");
		// An unlisted extension still reports success but adds nothing, so the count stays 4.
		assertTrue(Engine.addIndexFromFile(skipped.getPath()));
		assertEquals(4, new JSONObject(Engine.searchContents("cherry")).getInt("cnt"));
	}

	@Test
	public void updateIndexFromFileReplacesTheDocument() throws Exception {
		File memo = new File(extra, "update.txt");
		write(memo, "plum");
		assertTrue(Engine.addIndexFromFile(memo.getPath(), "tag_a"));
		write(memo, "grape");
		assertTrue(Engine.updateIndexFromFile(memo.getPath(), "tag_b", "fruits", 3L));
		// After the update, the old text, the old tag and the old document are all gone.
		assertEquals(0, new JSONObject(Engine.searchContents("plum")).getInt("cnt"));
		assertEquals(set("update.txt"), names(Engine.searchContents("grape")));
		assertEquals(0, new JSONObject(Engine.searchTag("tag_a")).getInt("cnt"));

		write(memo, "melon");
		assertTrue(Engine.updateIndexFromFile(memo.getPath()));
		assertTrue(Engine.updateIndexFromFile(memo.getPath(), "tag_c"));
		assertTrue(Engine.updateIndexFromFile(memo.getPath(), "fruits", 4L));
		// Three update overloads in a row still leave one document for the file.
		assertEquals(1, new JSONObject(Engine.searchContents("melon")).getInt("cnt"));
	}

	@Test
	public void deleteRemovesOneFileOrAll() throws Exception {
		// Deleting one file removes only its hit among the apple matches.
		assertTrue(Engine.deleteIndexFromFile(new File(root, "page.html").getPath()));
		assertEquals(set("recipe.docx", "report.hwp"), names(Engine.searchContents("apple")));
		assertTrue(Engine.deleteIndexAll());
		assertEquals(0, new JSONObject(Engine.searchContents("banana")).getInt("cnt"));
	}

	@Test
	public void searchFileNameFindsByName() {
		Configure.mLikeSearch = true;
		// searchFileName results carry plain, not Base64, names.
		assertEquals(set("recipe.docx"), plainNames(Engine.searchFileName("recipe")));
		assertEquals(0, new JSONObject(Engine.searchFileName("nothing")).getInt("cnt"));
	}

	@Test
	public void searchTagOfAFullPath() throws Exception {
		File tagged = new File(extra, "tagged.txt");
		write(tagged, "kiwi");
		assertTrue(Engine.addIndexFromFile(tagged.getPath(), "tag_root"));
		assertEquals(set("tagged.txt"), plainNames(Engine.searchTag("tag_root")));
		JSONObject tag = new JSONObject(Engine.searchTagFromFileFullPath(tagged.getCanonicalPath()));
		assertEquals(1, tag.getInt("cnt"));
		assertEquals("tag_root", tag.getString("tag"));
		// A path that was never indexed gives cnt 0.
		assertEquals(0, new JSONObject(Engine.searchTagFromFileFullPath(new File(extra, "none.txt").getPath())).getInt("cnt"));

		// [ and ] are Lucene query-syntax characters; the lookup by full path must still find this
		// file.
		File bracketed = new File(extra, "plan [v2].txt");
		write(bracketed, "fig");
		assertTrue(Engine.addIndexFromFile(bracketed.getPath(), "tag_depth_1"));
		assertEquals("tag_depth_1", new JSONObject(Engine.searchTagFromFileFullPath(bracketed.getCanonicalPath())).getString("tag"));
	}

	/** the files of the index that this JVM holds open */
	static long openIndexFiles() throws Exception {
		// The trailing separator keeps a sibling folder such as "index2" from counting.
		String folder = index.getCanonicalPath() + File.separator;
		// /proc/self/fd lists this process's open descriptors as symbolic links; it exists on
		// Linux only.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.map(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString();
				} catch (Exception e) {
					// Descriptors that vanish or cannot be read become "" and are filtered out.
					return "";
				}
			}).filter(target -> target.startsWith(folder)).count();
		}
	}

	@Test
	public void searchesLeaveNoIndexFileOpen() throws Exception {
		assertEquals(3, new JSONObject(Engine.searchContents("apple")).getInt("cnt"));
		assertEquals(3, EngineEx.searchContents("apple", Arrays.asList(root.getPath())).size());
		// After searches through both Engine and EngineEx, no descriptor points into the index, so
		// each search closes its readers.
		assertEquals(0, openIndexFiles());
	}

	@Test
	public void engineExListsAndPagedHighlight() {
		List<String> paths = Arrays.asList(root.getPath());
		List<ScoreDoc> apple = EngineEx.searchContents("apple", paths);
		assertEquals(3, apple.size());
		// Hits are kept only below the given folders, so a folder outside root gives none.
		assertEquals(0, EngineEx.searchContents("apple", Arrays.asList("/elsewhere")).size());
		// The assertions treat the last two arguments as a start offset and a page size: of 3
		// hits, (1,5) gives 2, (0,1) gives 1, and (3,5) gives none.
		assertEquals(2, names(EngineEx.searchHighlighter(apple, "apple", 1, 5)).size());
		assertEquals(1, names(EngineEx.searchHighlighter(apple, "apple", 0, 1)).size());
		assertEquals(0, names(EngineEx.searchHighlighter(apple, "apple", 3, 5)).size());

		Configure.mLikeSearch = true;
		// A like search matches the prefix "appl" in all three apple documents.
		assertEquals(3, EngineEx.searchContents("appl", paths).size());
		// The test pins only the sum of the two counts, 4, not how the matches split between the
		// two queries.
		assertEquals(4, EngineEx.searchAllSearch("recipe", paths).size() + EngineEx.searchAllSearch("apple", paths).size());
		assertEquals(1, EngineEx.searchFileNameToTopDocs("report", paths).size());
	}

	@Test
	public void postingsHighlighterAndFolderSearch() {
		JSONObject json = new JSONObject(Searcher.searchContentsPostingsHighlighter("doctor"));
		assertEquals(1, json.getInt("cnt"));
		// The postings highlighter returns plain text with lower-case <b> tags, unlike Engine's
		// Base64 output.
		assertTrue(json.getJSONArray("result").getJSONObject(0).getString("highlight").contains("<b>doctor</b>"));
		Configure.mLikeSearch = true;
		assertEquals(set("notes.txt"), plainNames(Searcher.searchContentsPostingsHighlighterLikeSearch("engine")));
	}

	@Test
	public void searchFolderPathFindsTheFilesBelowAFolder() throws Exception {
		// All four indexed files below root are returned; the stop-folder file was never indexed.
		assertEquals(set("notes.txt", "page.html", "recipe.docx", "report.hwp"), plainNames(Searcher.searchFolderPath(root.getCanonicalPath())));
		assertEquals(0, plainNames(Searcher.searchFolderPath(extra.getCanonicalPath() + File.separator)).size());
	}

	@Test
	public void searchThreadIndexesAndSearches() throws Exception {
		// The index is emptied first, so the three apple hits afterwards come from the thread's
		// indexAll.
		assertTrue(Engine.deleteIndexAll());
		SearchThread thread = new SearchThread("indexAll");
		thread.start();
		// join waits for the thread to finish before searching.
		thread.join();
		assertEquals(3, new JSONObject(Engine.searchContents("apple")).getInt("cnt"));
		// a query with a tilde of its own (fuzzy / proximity) is still searched: the thread prints its hits
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		thread = new SearchThread("search~doctor~1");
		// Output is captured during the run; the finally block restores System.out even when the
		// thread or the join fails.
		System.setOut(new PrintStream(printed, true));
		try {
			thread.start();
			thread.join();
		} finally {
			System.setOut(out);
		}
		// The printed fileName is the Base64 of "page.html", which shows the query after the
		// command ran.
		assertTrue(printed.toString().contains("fileName : " + Base64.encodeBase64String("page.html".getBytes())));
	}

	@Test
	public void errorsAndEmptyQueries() {
		// An empty query is not an error: success is true and cnt is 0.
		assertEquals(0, new JSONObject(Engine.searchContents("")).getInt("cnt"));
		assertTrue(new JSONObject(Engine.searchContents("")).getBoolean("success"));
		// Without an index location, indexing and adding fail and both searches report success
		// false. @Before restores the location for the next test.
		Configure.mIndexLocation = null;
		assertFalse(Engine.indexAll());
		assertFalse(Engine.addIndexFromFile(new File(root, "notes.txt").getPath()));
		JSONObject error = new JSONObject(Engine.searchContents("apple"));
		assertFalse(error.getBoolean("success"));
		assertEquals(0, error.getInt("cnt"));
		assertFalse(new JSONObject(Engine.searchFileName("apple")).getBoolean("success"));
	}
}
