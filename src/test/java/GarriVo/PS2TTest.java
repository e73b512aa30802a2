package GarriVo;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.internet.MimeMessage;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class PS2TTest {
	static Server h2;
	/**
	 * Built when the class loads but only listening after start runs.
	 */
	static GreenMail smtp=new GreenMail(new ServerSetup(25,"127.0.0.1","smtp"));
	/**
	 * JUnit 4 makes a new instance for each test method, so every test gets its own PS2T and
	 * connection.
	 */
	PS2T ps=new PS2T();

	@BeforeClass
	public static void start() throws Exception{
		h2=Server.createTcpServer("-tcpPort","0","-ifNotExists").start();
		smtp.start();
	}

	@AfterClass
	public static void stop(){
		h2.stop();
		smtp.stop();
	}

	/**
	 * SID ps2t becomes the in-memory H2 database name; with DB_CLOSE_DELAY=-1 its tables persist
	 * across tests while the server runs.
	 */
	boolean conn(String port) throws Exception{
		ps.IP="localhost";ps.PORT=port;ps.SID="ps2t";ps.un="sa";ps.pw="pw";
		return ps.ConnDB();
	}

	@Test
	public void databaseJobs() throws Exception{
		assertTrue(conn(""+h2.getPort()));
		assertTrue(ps.Update("CREATE TABLE ITEM(ID NUMBER, NAME VARCHAR2(20))"));
		assertTrue(ps.Inster("INSERT INTO ITEM VALUES(1,'one')"));
		assertTrue(ps.Inster("INSERT INTO ITEM VALUES(2,'two')"));
		assertTrue(ps.Update("UPDATE ITEM SET NAME='uno' WHERE ID=1"));
		assertTrue(ps.Delete("DELETE FROM ITEM WHERE ID=2"));
		ResultSet rs=ps.Query("SELECT ID,NAME FROM ITEM");
		assertTrue(rs.next());
		assertEquals("uno",rs.getString("NAME"));
		assertFalse(rs.next());
		// Issuing another Query closes the earlier result set, and the next steps show an Update
		// closes one too.
		assertNotNull(ps.Query("SELECT ID FROM ITEM"));
		assertTrue(rs.isClosed());
		rs=ps.Query("SELECT ID FROM ITEM");
		assertTrue(ps.Update("UPDATE ITEM SET ID=3"));
		assertTrue(rs.isClosed());
		assertTrue(ps.Close());
		assertTrue(ps.Conn.isClosed());
	}

	@Test
	public void databaseErrors() throws Exception{
		int free;
		// The port is released before use, so nothing listens there and ConnDB fails, leaving Conn
		// null.
		try(ServerSocket s=new ServerSocket(0)){free=s.getLocalPort();}
		assertFalse(conn(""+free));
		assertNull(ps.Conn);
		assertTrue(conn(""+h2.getPort()));
		assertTrue(ps.Update("CREATE TABLE OTHER(ID NUMBER)"));
		// SQL errors come back as false from Update, Inster and Delete and as null from Query, not
		// as exceptions.
		assertFalse(ps.Update("UPDATE MISSING SET ID=1"));
		assertTrue(ps.Inster("INSERT INTO OTHER VALUES(1)"));
		assertFalse(ps.Inster("INSERT INTO MISSING VALUES(1)"));
		assertTrue(ps.Delete("DELETE FROM OTHER"));
		assertFalse(ps.Delete("DELETE FROM MISSING"));
		assertNull(ps.Query("SELECT * FROM MISSING"));
		ps.Close();
	}

	@Test
	public void alertMail() throws Exception{
		String subject="警報：磁碟已滿 disk full";
		assertEquals("",ps.SendAlertMail("127.0.0.1","ops@a.test","x@a.test,y@b.test",subject,"<b>滿</b>"));
		// Two comma-separated recipients give two received messages.
		assertTrue(smtp.waitForIncomingEmail(5000,2));
		MimeMessage m=smtp.getReceivedMessages()[0];
		assertEquals(subject,m.getSubject());
		// The charset name is matched case-insensitively, so utf-8 and UTF-8 both pass.
		assertTrue(m.getContentType().matches("text/html;\\s*charset=(?i)utf-8"));
	}

	// Either order with the first mail test fails if the mail server of the first call is kept.
	@Test
	public void alertMailErrors() throws Exception{
		int had=smtp.getReceivedMessages().length;
		assertNotEquals("",ps.SendAlertMail("127.0.0.2","ops@a.test","x@a.test","s","t"));
		assertNotEquals("",ps.SendAlertMail("127.0.0.1","ops@a.test","","s","t"));
		assertEquals(had,smtp.getReceivedMessages().length);
	}

	@Test
	public void charCodes() throws Exception{
		// Each char becomes its decimal code followed by a comma: A is 65, B is 66, 中 is 20013.
		assertEquals("65,66,20013,",ps.StringToUnicode("AB中"));
		assertEquals("AB中",ps.UnicodeToString("65,66,20013,"));
		// A last code without a trailing comma is dropped, giving "A"; a non-number such as x
		// yields an empty result.
		assertEquals("A",ps.UnicodeToString("65,66"));
		assertEquals("",ps.UnicodeToString("65,x,"));
	}

	@Test
	public void dateAndTimeStamps() throws Exception{
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),ps.Date_Format());
		// Accepts a 24-hour HHmmss value from 000000 to 235959.
		assertTrue(ps.Date_Format_Time().matches("([01]\\d|2[0-3])[0-5]\\d[0-5]\\d"));
	}
}
