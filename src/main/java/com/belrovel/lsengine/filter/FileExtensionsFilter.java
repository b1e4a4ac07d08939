/*
 * Accepts a file when its lower-cased name ends with one of Configure.mIndexFileExtensions,
 * reading the list on every call.
 */
package com.belrovel.lsengine.filter;

import com.belrovel.lsengine.common.Configure;

import java.io.File;
import java.io.FileFilter;

/**
 * 색인 대상 확장자(Configure.mIndexFileExtensions, 예: ".txt")의 파일만 통과시킨다. 대소문자 무시.
 */
public class FileExtensionsFilter implements FileFilter
{
	@Override
	public boolean accept ( File file )
	{
		String name = file.getName().toLowerCase();
		
		for ( int i = 0 ; i < Configure.mIndexFileExtensions.length ; i++ )
		{
			// Entries are also trimmed and lower-cased, so " .TXT" matches a.txt. It is a plain
			// suffix test, so ".doc" does not match x.docx.
			if ( name.endsWith(Configure.mIndexFileExtensions[i].trim().toLowerCase()) )
			{
				return true;
			}
		}
		
		return false;
	}
}
