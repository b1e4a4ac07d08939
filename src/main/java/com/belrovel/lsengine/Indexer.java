/*
 * Builds and maintains a Lucene index of the text extracted from files. Every public operation
 * runs one self-contained cycle: init opens the static analyzer, directory and writer, the work is
 * done, and close releases all three in a finally block. Data flows from a public method through a
 * checkIndexFor* gate (not a directory, not hidden, exists, readable, accepted by the extension
 * filter) to addIndexFile or updateIndexFile. Those extract the text, build a Document and hand it
 * to the writer. Each document is keyed by its canonical path in the untokenized fileFullPath
 * field, which update and delete match exactly.
 */
package com.belrovel.lsengine;

import com.belrovel.lsengine.common.Configure;
import com.belrovel.lsengine.common.LuceneUtils;
import com.belrovel.lsengine.extractor.TextExtractor;
import com.belrovel.lsengine.filter.FileExtensionsFilter;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class Indexer 
{
	
	// 전역변수    
    private static Analyzer mAnalyzer = null;   // 검색 분석기    
    private static Directory mDirectory = null; // file system 위치
    /**
     * These three static fields are shared by every public method and are valid only between a
     * call's init and its close; after close they still point at closed objects until the next
     * init replaces them.
     */
    private static IndexWriter mIndexWriter = null;

    /**
     * Indexer 초기화 함수    
     */    
    private static boolean init () throws IOException 
    {                
    	
    	// Without an index location nothing is opened, so callers get false before any file or
    	// writer is touched.
    	if(Configure.mIndexLocation == null)
    	{
    		return false;
    	}
    	
		// The analyzer must be assigned before getWriter runs, because getWriter reads mAnalyzer
		// to build the writer config.
		mAnalyzer = LuceneUtils.getAnalyzer();
		mDirectory = FSDirectory.open(new File(Configure.mIndexLocation));
		mIndexWriter = getWriter(mDirectory);
		return true;    
    }    
    /**    
     * Indexer 종료 함수    
     */    
    private static void close() throws IOException 
    {        
        // The writer is closed before the directory it writes into, and the analyzer last, since
        // the writer may still use both while flushing.
        if (mIndexWriter != null) 
        {
        	mIndexWriter.close();
        }
        
        if (mDirectory != null) 
        {
        	mDirectory.close();
        }
        
        if (mAnalyzer != null) 
        {
        	mAnalyzer.close();
        }
    }
    
    /**
     * Root path에 있는 모든 파일에 대해서 인덱싱을 수행하고, Index 경로에 인덱스 파일을 저장한다.    
     */    	
    public static boolean indexAll() 
    {
        try 
    	{    	
        	if(init() == false)
        	{
        		return false;
        	}

        	FileExtensionsFilter filter =  new FileExtensionsFilter();
            // Walks the whole search root depth-first. No explicit commit is made here; the added
            // documents are persisted when close shuts the writer in finally.
            checkIndexForAll(  Configure.mSearchLocation, filter);
         } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
         finally
         {
        	 try 
        	 {        	
				close();
			} 
        	 catch (IOException e) 
			{				
				e.printStackTrace();
			}  
        }         
        
        // Failures for single files are caught inside addIndexFile, so true means the walk
        // completed, not that every file was indexed.
        return true;
    }  
    
    /**
     * file path 로 인덱스 파일을 추가한다.    
     */    	
    public static boolean addIndexFromFile(File file) 
    {
        try 
    	{    	
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
            // An empty tag, an empty category and id -1 stand for "not given" in the stored
            // document.
            checkIndexForAddFile( file,"","",-1L);
         } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
         finally
         {
        	 try 
        	 {        	
				close();
			} 
        	 catch (IOException e) 
			{				
				e.printStackTrace();
			}  
        }
        
        return true;
    }
    
    public static boolean addIndexFromFile ( File file, String tag )
    {
        try 
    	{    	
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
            checkIndexForAddFile( file, tag, "", -1L);
         } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
         finally
         {
        	 try 
        	 {        	
				close();
			} 
        	 catch (IOException e) 
			{				
				e.printStackTrace();
			}  
        }
        
        return true;
    }
    
    /**
     * Same cycle as the other overloads; only the category and id supplied here are stored, with
     * an empty tag.
     */
    public static boolean addIndexFromFile ( File file, String category, long id ) 
    {
        try 
    	{    	
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
            checkIndexForAddFile( file , "", category, id);
         } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
         finally
         {
        	 try 
        	 {        	
				close();
			} 
        	 catch (IOException e) 
			{				
				e.printStackTrace();
			}  
        }
        
        return true;
    }
    
    public static boolean addIndexFromFile(File file, String tag, String category, long id) 
    {
        try 
    	{    	
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
            checkIndexForAddFile( file , tag, category, id);
         } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
         finally
         {
        	 try 
        	 {        	
				close();
			} 
        	 catch (IOException e) 
			{				
				e.printStackTrace();
			}  
        }
        
        return true;
    }
    
    /**
     * file path 로 인덱스 파일을 갱신한다.    
     */    	
    public static boolean updateIndexFromFile(File file) 
    {
        try 
    	{    	
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
            // Replacement is keyed on the canonical path, so the file must be given by a path that
            // resolves to the same canonical form as when it was indexed.
            checkIndexForUpdateFile( file, "", "", -1L);
         } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
         finally
         {
        	 try 
        	 {        	
				close();
			} 
        	 catch (IOException e) 
			{				
				e.printStackTrace();
			}  
        }
        
        return true;
    }
    
    public static boolean updateIndexFromFile ( File file, String tag )
    {
        try 
    	{    	
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
            checkIndexForUpdateFile( file, tag, "", -1L);
         } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
         finally
         {
        	 try 
        	 {        	
				close();
			} 
        	 catch (IOException e) 
			{				
				e.printStackTrace();
			}  
        }
        
        return true;
    }
    
    public static boolean updateIndexFromFile ( File file, String category, long id ) 
    {
        try 
    	{    	
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
            checkIndexForUpdateFile( file , "", category, id);
         } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
         finally
         {
        	 try 
        	 {        	
				close();
			} 
        	 catch (IOException e) 
			{				
				e.printStackTrace();
			}  
        }
        
        return true;
    }
    
    public static boolean updateIndexFromFile(File file, String tag, String category, long id) 
    {
        try 
    	{    	
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
            checkIndexForUpdateFile( file , tag, category, id);
         } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
         finally
         {
        	 try 
        	 {        	
				close();
			} 
        	 catch (IOException e) 
			{				
				e.printStackTrace();
			}  
        }
        
        return true;
    }
    
    private static boolean getValidFolder( String folderName ) 
    {                
    	// Matches only the folder's own name, exactly and case-sensitively. For example, with
    	// stopFolders {"temp"}, every directory named "temp" at any depth is skipped, but "Temp"
    	// is not.
    	for ( int i=0 ; i< Configure.mStopFolders.length ; i++ )
    	{
    		if ( Configure.mStopFolders[i].equals(folderName) )
    		{
    			return false;
    		}
    	}
    	
    	return true;    
    }   
    
    private static void checkIndexForAll(String location, FileExtensionsFilter filter) 
    {                    	
    	File file = new File(location);                
        // listFiles returns null when the location is not a readable directory, in which case
        // nothing is indexed and no error is raised.
        File[] fileList = file.listFiles();  
       
        if (fileList != null) 
        {                   
            for (int i = 0 ; i < fileList.length ; i++) 
            {                                          	
                if (fileList[i].isDirectory())
                {  
                	// Skipping a stop folder also skips its whole subtree, because the recursion
                	// never enters it.
                	if(getValidFolder(fileList[i].getName()) == true )
                	{
                		System.out.println("[checkIndexForAll], Folder >> "+fileList[i].getAbsolutePath());
                		checkIndexForAll(fileList[i].getAbsolutePath(), filter);             	
                	}

                } 
                else 
                {                 
                    // Hidden and unreadable files are skipped before the extension filter is
                    // consulted.
                    if ((fileList[i].isHidden() != true) && (fileList[i].exists() == true) &&  (fileList[i].canRead() == true) ) 
                    {  
                    	if( filter == null || filter.accept(fileList[i]) == true  )
                    	{
                    		System.out.println("[checkIndexForAll], File >> "+fileList[i].getAbsolutePath());
                    		// A full rebuild stores every file with no tag, no category and id -1,
                    		// so values given earlier through the add or update overloads are
                    		// lost.
                    		addIndexFile(fileList[i],"","",-1L);   
                    	}
                    }                
                }            
            }                
        }            
    }    
    
    private static void checkIndexForAddFile(File file, String tag, String category, long id) 
    {                    	
    	
       	FileExtensionsFilter filter =  new FileExtensionsFilter();

    	// A directory, hidden, unreadable or filtered-out file is silently ignored, so the public
    	// add methods still return true for it.
    	if (file.isDirectory() != true)  
        {           	                	
            if ((file.isHidden() != true) && (file.exists() == true) &&  (file.canRead() == true) ) 
            {  
            	if( filter == null || filter.accept(file) == true  )
            	{
            		addIndexFile(file, tag,category,id);   
            	}
            }                
        }                    
    }
    
    private static void checkIndexForUpdateFile(File file, String tag, String category, long id) 
    {                    	
    	
       	FileExtensionsFilter filter =  new FileExtensionsFilter();

    	if (file.isDirectory() != true)  
        {           	                	
            if ((file.isHidden() != true) && (file.exists() == true) &&  (file.canRead() == true) ) 
            {  
            	if( filter == null || filter.accept(file) == true  )
            	{
            		updateIndexFile(file, tag,category,id);   
            	}
            }                
        }                    
    }    

    private static void addIndexFile(File file, String tag, String category, long id) 
    {            	

		try
		{
			String fileName = file.getName();
			String fileFullPath = file.getCanonicalPath();
			long lastModified = file.lastModified();
			Document doc = makeDocument(fileName, fileFullPath, lastModified, getStringBuffer(file), tag, category, id);
			// addDocument never replaces anything, so adding a path that is already indexed leaves
			// two documents for it; updateIndexFile is the replacing path.
			mIndexWriter.addDocument(doc);
		} 
		catch (Exception ex) 
		{		
			ex.printStackTrace();
		}
        
    }
    
    private static void updateIndexFile(File file, String tag, String category, long id) 
    {            	

		try
		{
			String fileName = file.getName();
			String fileFullPath = file.getCanonicalPath();
			long lastModified = file.lastModified();
			Document doc = makeDocument(fileName, fileFullPath, lastModified, getStringBuffer(file), tag, category, id);
			
			// 키 필드인 fileFullPath가 같은 문서를 새 문서로 교체
			mIndexWriter.updateDocument(new Term("fileFullPath", fileFullPath), doc);
			// Each update is committed at once. If no document had the same path, updateDocument
			// simply adds the new one.
			mIndexWriter.commit();
		} 
		catch (Exception ex) 
		{		
			ex.printStackTrace();
		}
        
    }
    

	/**
     * Document 객체 생성 메소드    
     */
    private static Document makeDocument(String fileName, String fileFullPath, long lastModified, String fileBuffer, String tag, String category, long id) 
    {        
        Document doc = new Document();    
       
        doc.add(new TextField("fileName", fileName, Field.Store.YES));   
        // StringField stores the path as one untokenized term, which is what lets the Term lookups
        // in update and delete match a whole path exactly.
        doc.add(new StringField("fileFullPath", fileFullPath, Field.Store.YES));     
        doc.add(new LongField("lastModified", lastModified, Field.Store.YES));    
        // The contents field's indexing options come from Configure.contentType rather than a
        // fixed field type.
        doc.add(new Field("contents", fileBuffer, Configure.contentType));
        doc.add(new TextField("tag", tag, Field.Store.YES));
		doc.add(new TextField("category", category, Field.Store.YES));
		doc.add(new LongField("id", id, Field.Store.YES));    		
        
        return doc;    
    } 
    
    private static String getFileTag( String fullPath)
    {
    	String tag = "tag_none";
    	
    	// Substrings are tested in priority order depth_3, depth_2, depth_1, root, and indexOf > 0
    	// ignores a match at position 0. For example, "/d/depth_2/depth_3/a" gives tag_depth_3,
    	// while "root/a" gives tag_none.
    	if(fullPath.indexOf("depth_3") > 0)
		{
			tag = "tag_depth_3";
		}
		else if(fullPath.indexOf("depth_2") > 0)
		{
			tag = "tag_depth_2";
		}
		else if(fullPath.indexOf("depth_1") > 0)
		{
			tag = "tag_depth_1";
		}
		else if(fullPath.indexOf("root") > 0)
		{
			tag = "tag_root";
		}
		
		return tag;
    }
    
    private static String getStringBuffer(File file) 
    {
    	StringBuffer buffer = null;
        // The extension check ignores case, so "Report.HWP" also goes to the HWP extractor; every
        // other file goes through Apache Tika.
        if (file.getName().toLowerCase().endsWith(".hwp"))
        {
   			buffer = TextExtractor.getHwpExtractor(file);
		} 
        else 
        {
        	buffer = TextExtractor.getApacheTikaExtractor(file);
        }
        
		// The extracted text is returned as a String for makeDocument; an extraction failure
		// propagates as an exception and is caught in addIndexFile or updateIndexFile.
		return buffer.toString();
    }    
    
    private static IndexWriter getWriter(Directory dir) throws IOException 
    {                
        // A new IndexWriter is created on every init, so only one public call at a time can hold
        // the directory's write lock.
        IndexWriterConfig config = new IndexWriterConfig(LuceneUtils.getLuceneVersion(), mAnalyzer);        
        return new IndexWriter(dir, config);    
    } 
    
    /**전체 인덱스에 대한 삭제**/
    public static boolean deleteIndexAll() 
    {     
    	
        try {        
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
        	// deleteAll removes every document; the commit makes the empty index durable before
        	// close runs.
        	mIndexWriter.deleteAll();
        	mIndexWriter.commit();        	
        }
        catch (Exception e) 
        {
    		e.printStackTrace();
    		
    		return false;
    	} 
        finally {
        	try {        	
        		close();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }        
        
        return true;
    }
    
    /**인덱스 파일 제거 함수 (fullPath 기준)     **/
    public static boolean deleteIndexFromFile(File file) 
    {
    	
        try {        
        	if(init() == false)
        	{
        		return false;
        	}        	
        	
        	// The path is canonicalized the same way as at indexing time, so a relative path to
        	// the same file still matches the stored key.
        	mIndexWriter.deleteDocuments(new Term("fileFullPath", file.getCanonicalPath()));
        	mIndexWriter.commit();        	
        }
        catch (Exception e) {
    		e.printStackTrace();
    		
    		return false;
    	} 
        finally {
        	try {        	
        		close();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        
        return true;
    }
}
