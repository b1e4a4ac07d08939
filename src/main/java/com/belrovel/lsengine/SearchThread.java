/*
 * Runs one engine command on its own thread, parsed from a "type~text" string: "indexAll" rebuilds
 * the index, and "search" runs a content search whose result is discarded.
 */
package com.belrovel.lsengine;

import com.belrovel.lsengine.common.LuceneUtils;

public class SearchThread extends Thread
{
	private String type;
	private String searchText;
	
	public SearchThread ( String arg )
	{		
		// The split limit of 2 lets the search text itself contain "~"; with no "~", searchText
		// stays null.
		String[] splitArg = arg.split("~", 2);
		this.type = splitArg[0]; 
		
		if( splitArg.length == 2 )
		{
			this.searchText = splitArg[1];
		}		
	}
	
	@Override
	public void run()
	{
		LuceneUtils.isWriteLock();
		
		if(this.type.equals("indexAll"))
		{
			Engine.indexAll();
		}
		else if(this.type.equals("search"))
		{
			Engine.searchContents(this.searchText);			
		}
		
	}
}
