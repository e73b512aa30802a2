// PS2T's example. It starts the two stand-ins on loopback, an H2 TCP server for Oracle and
// GreenMail on 127.0.0.1 port 25 for the SMTP server, calls every method as a caller would, and stops both.
package GarriVo;

import java.sql.ResultSet;

import javax.mail.internet.MimeMessage;

import org.h2.tools.Server;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class Example {
	public static void main(String[] args) throws Exception{
		// Port 0 lets H2 pick a free port, read back by getPort; -ifNotExists lets the remote
		// connection create the demo database.
		Server h2=Server.createTcpServer("-tcpPort","0","-ifNotExists").start();
		GreenMail smtp=new GreenMail(new ServerSetup(25,"127.0.0.1","smtp"));
		smtp.start();
		PS2T ps=new PS2T();
		// These fields are filled in before ConnDB is called, the same order the test helper uses.
		ps.IP="localhost";ps.PORT=""+h2.getPort();ps.SID="demo";ps.un="sa";ps.pw="pw";
		System.out.println("ConnDB: "+ps.ConnDB());
		System.out.println("Update: "+ps.Update("CREATE TABLE DISK(HOST VARCHAR2(20), USED NUMBER)"));
		System.out.println("Inster: "+ps.Inster("INSERT INTO DISK VALUES('db1',70)"));
		System.out.println("Inster: "+ps.Inster("INSERT INTO DISK VALUES('web1',40)"));
		System.out.println("Inster: "+ps.Inster("INSERT INTO DISK VALUES('mail1',55)"));
		System.out.println("Update: "+ps.Update("UPDATE DISK SET USED=99 WHERE HOST='db1'"));
		System.out.println("Delete: "+ps.Delete("DELETE FROM DISK WHERE HOST='web1'"));
		// The rows are read before Close, which closes the connection this result set comes from.
		ResultSet rs=ps.Query("SELECT HOST,USED FROM DISK ORDER BY HOST");
		while (rs.next()){System.out.println("  "+rs.getString(1)+" "+rs.getInt(2));}
		System.out.println("Close: "+ps.Close());
		// The codes are comma-terminated decimal values, and UnicodeToString turns them back into
		// the same text.
		String codes=ps.StringToUnicode("磁碟 disk");
		System.out.println("StringToUnicode: "+codes);
		System.out.println("UnicodeToString: "+ps.UnicodeToString(codes));
		System.out.println("Date_Format: "+ps.Date_Format()+", Date_Format_Time: "+ps.Date_Format_Time());
		// An empty return means the send worked; the two comma-separated recipients should produce
		// two received messages.
		String sent=ps.SendAlertMail("127.0.0.1","ps2t@example.test","ops@example.test,dba@example.test","警報：磁碟已滿 db1","<b>db1</b> 99%");
		System.out.println("SendAlertMail: \""+sent+"\"");
		// Waits up to 5000 ms for both messages before listing them.
		smtp.waitForIncomingEmail(5000,2);
		for (MimeMessage m:smtp.getReceivedMessages()){
			System.out.println("  received: "+m.getSubject()+" for "+m.getHeader("To",","));
		}
		smtp.stop();
		h2.stop();
	}
}
