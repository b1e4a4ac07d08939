package com.belrovel.lsengine.extractor;

import java.io.File;

import kr.dogfoot.hwplib.object.HWPFile;
import kr.dogfoot.hwplib.reader.HWPReader;
import kr.dogfoot.hwplib.tool.textextractor.TextExtractMethod;

import org.apache.tika.Tika;

/**
 * 파일에서 색인할 텍스트를 추출한다. 실패하면 빈 버퍼를 돌려준다.
 */
public class TextExtractor
{
	/**
	 * 한글(.hwp) 파일 텍스트 추출 (hwplib)
	 */
	public static StringBuffer getHwpExtractor ( File file )
	{
		StringBuffer buffer = new StringBuffer();
		
		try
		{
			HWPFile hwpFile = HWPReader.fromFile(file.getAbsolutePath());
			// The TextExtractMethod argument decides how control text is placed between paragraph
			// texts.
			buffer.append(kr.dogfoot.hwplib.tool.textextractor.TextExtractor.extract(hwpFile, TextExtractMethod.InsertControlTextBetweenParagraphText));
		}
		catch (Exception ex)
		{
			// The failure is only printed. The caller gets an empty buffer and cannot tell an
			// unreadable file from an empty one.
			ex.printStackTrace();
		}
		
		return buffer;
	}
	
	/**
	 * 그 외 파일 텍스트 추출 (Apache Tika, 길이 제한 없음)
	 */
	public static StringBuffer getApacheTikaExtractor ( File file )
	{
		StringBuffer buffer = new StringBuffer();
		
		try
		{
			Tika tika = new Tika();
			// -1 lifts Tika's default limit on extracted characters, so long documents are not cut
			// short.
			tika.setMaxStringLength(-1);
			buffer.append(tika.parseToString(file));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return buffer;
	}
}
