/*
 * Holds one search hit: file name, full path, tag, highlight snippet, category and numeric id. The
 * constructors set these once and the getters only read them, since the class has no setters.
 */
package com.belrovel.lsengine.common;

/**
 * 검색 결과 한 건
 */
public class SearchResult
{
	private String fileName;
	private String fileFullPath;
	private String tag;
	private String highlight;
	private String category;
	private long id;
	
	/**
	 * For hits without a snippet, this delegates with an empty string, so a result built this way
	 * returns "" from getHighlight instead of null.
	 */
	public SearchResult ( String fileName, String fileFullPath, String tag, String category, long id )
	{
		this(fileName, fileFullPath, tag, "", category, id);
	}
	
	public SearchResult ( String fileName, String fileFullPath, String tag, String highlight, String category, long id )
	{
		this.fileName = fileName;
		this.fileFullPath = fileFullPath;
		this.tag = tag;
		this.highlight = highlight;
		this.category = category;
		this.id = id;
	}
	
	public String getFileName ()
	{
		return fileName;
	}
	
	public String getFileFullPath ()
	{
		return fileFullPath;
	}
	
	public String getTag ()
	{
		return tag;
	}
	
	public String getHighlight ()
	{
		return highlight;
	}
	
	public String getCategory ()
	{
		return category;
	}
	
	public long getId ()
	{
		return id;
	}
}
