package GarriVo;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class PS2TTest {
	PS2T ps=new PS2T();

	@Test
	public void charCodes() throws Exception{
		assertEquals("65,66,20013,",ps.StringToUnicode("AB中"));
		assertEquals("AB中",ps.UnicodeToString("65,66,20013,"));
		assertEquals("A",ps.UnicodeToString("65,66"));
		assertEquals("",ps.UnicodeToString("65,x,"));
	}

	@Test
	public void dateAndTimeStamps() throws Exception{
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),ps.Date_Format());
		assertTrue(ps.Date_Format_Time().matches("([01]\\d|2[0-3])[0-5]\\d[0-5]\\d"));
	}
}
