/*
 * Wraps one Oracle JDBC connection and a single reusable Statement for running SQL text, and adds
 * helpers that turn strings to and from comma-separated char codes, format the current date or
 * time, and send an HTML mail over SMTP. Callers set IP, PORT, SID, un and pw, then call ConnDB
 * before Update, Inster, Delete or Query, since those use Conn directly. Close releases both. The
 * SQL methods share the field st, and each closes the previous Statement before making a new one.
 * The write methods commit on success, roll back on failure, and report the outcome as a boolean.
 */
package GarriVo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class PS2T {
	Statement st=null;
	ResultSet rs=null;
	boolean bD;
	boolean bI;
	boolean bU;
	String SB="";
	public Connection Conn=null;
	public String IP="",PORT="",SID="",un="",pw="";
	public boolean ConnDB() throws ClassNotFoundException, SQLException{
		String surl="jdbc:oracle:thin:@"+IP+":"+PORT+":"+SID;
		try{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			Conn=DriverManager.getConnection(surl,un,pw);
		}catch(ClassNotFoundException e){
			return false;
		}catch(SQLException e){
			return false;
		}
		return true;
	}
	/**
	 * On SQLException the message goes to stderr, the transaction is rolled back and false is
	 * returned. An error thrown by rollback or close itself still leaves the method. Inster and
	 * Delete take the same path, each with its own flag field.
	 */
	public boolean Update(String sUpdate) throws SQLException{
		
	try{	
		if (st!=null){st.close();}
		st=Conn.createStatement();
		st.execute(sUpdate);
		Conn.commit();
		bU=true;
	}catch(SQLException e){
		bU=false;
		System.err.println(e.getMessage());
		Conn.rollback();
		if (st!=null){st.close();}
	}	
		return bU;
	}
	public	boolean Inster(String sInsert) throws SQLException{
	try{
		if (st!=null){st.close();}
		st=Conn.createStatement();
		st.execute(sInsert);
		Conn.commit();
		bI=true;
	}catch(SQLException e){
		bI=false;
		System.err.println(e.getMessage());
		Conn.rollback();
		if (st!=null){st.close();}
	}	
		return bI;
	}	
	public	boolean Delete(String sDelete) throws SQLException{
	try{
		if (st!=null){st.close();}
		st=Conn.createStatement();
		st.execute(sDelete);
		Conn.commit();
		bD=true;
		
	}catch(SQLException e){
		bD=false;
		System.err.println(e.getMessage());
		Conn.rollback();
		if (st!=null){st.close();}
	}	
		return bD;
	}
	public ResultSet Query(String sQuery) throws SQLException{
	try{
		rs=null;
		if (st!=null){st.close();}
		st=Conn.createStatement();
		rs=st.executeQuery(sQuery);
	}catch(SQLException e){
		if (st!=null){st.close();}
		System.out.println(e.getMessage());
		
	}
		// The ResultSet belongs to st, which the next call closes. A failed query returns null.
		return rs;
	}
	public boolean Close() throws SQLException{
		if (st!=null){st.close();}
		if (Conn!=null){Conn.close();}	//連線不成功時Conn為NULL
		
		return true;
	}
	// decodes a comma-terminated list of char codes, e.g. "65,66,"
	public String UnicodeToString(String sAscii) throws Exception{
		StringBuffer sbA=new StringBuffer();
		try{
			sbA.delete(0, sbA.length());
			
			// Each pass consumes one code and its comma, so "65,66" yields only "A": the last "66"
			// has no comma, indexOf gives -1 and the loop stops. A leading comma (index 0) also
			// stops it.
			while( sAscii.length()>0){
				int iA=sAscii.indexOf(',');
				if (iA>0){
					String tempA=sAscii.substring(0,iA);
					// A token that is not an integer throws NumberFormatException, which makes the
					// method return "" instead of the chars decoded so far.
					int itempA=Integer.valueOf(tempA);
					sbA.append((char)itempA);
					sAscii=sAscii.substring(iA+1,sAscii.length());
				}else{
					break;
				}
			}	
			
		}catch(Exception e){
			
					System.err.println(e.getMessage());
					return"";
			}
		
		return sbA.toString();
		}
	
	/**
	 * Inverse of UnicodeToString: "AB" becomes "65,66," and an empty string gives "". Because the
	 * result builds up in the field SB, calls on one instance share that buffer.
	 */
	public String StringToUnicode(String sStr) throws Exception{

		try{
			SB="";
			for (int iStr=0;iStr<sStr.length();iStr++){
			char Cb=sStr.charAt(iStr);
			SB=SB+(int)Cb +",";
			}
		}catch(Exception e){
			System.err.println(e.getMessage());
			return"";
		}
			return SB ;
	}
	
	/**
	 * Uses the default time zone and locale to give eight digits: the year, then the month, then
	 * the day.
	 */
	public String Date_Format() throws Exception{
		Date dDate=new Date();
		try{
			DateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
			String sDate=dateFormat.format(dDate);
			return sDate;
		}catch(Exception e){
			System.err.println(e.getMessage());
		}
		
		return "";
		
	}
	
	/**
	 * Uses a 24-hour clock, so 2:05:09 PM gives "140509".
	 */
	public String Date_Format_Time() throws Exception{
		Date dTime=new Date();
		try
		{
			DateFormat dateFormat=new SimpleDateFormat("HHmmss");
			String sTime=dateFormat.format(dTime);
			return sTime;
		}
		catch(Exception e)
		{
			System.err.println(e.getMessage());
		}
		return "";
		
	}
	
	/**
	 * Returns "" on success, the exception message if an Exception is caught, or toString for any
	 * other Throwable.
	 */
	public String SendAlertMail(String mailserver,String From,String to,String Subject,String messageText) throws AddressException, NoSuchProviderException, MessagingException, UnsupportedEncodingException
	{
		String sError="";
		
		boolean sessionDebug=true;
		Properties props = new Properties();
		
		  try 
		  {
		  InternetAddress[] ToAddress = InternetAddress.parse(to);
		  props.put("mail.smtp.host", mailserver);
		  props.put("mail.transport.protocol", "smtp");
		  Session mailSession = Session.getInstance(props);
		  mailSession.setDebug(sessionDebug);
		  Transport transport = mailSession.getTransport("smtp");
		  Message msg = new MimeMessage(mailSession);
		  msg.setFrom(new InternetAddress(From));
		  msg.setRecipients(Message.RecipientType.TO, ToAddress);
		  // The subject is encoded as Big5 with base64 ("B"), while the body below is declared
		  // UTF-8.
		  msg.setSubject(MimeUtility.encodeText(Subject, "Big5", "B"));
		  Date NowDate = new Date();
		  msg.setSentDate(NowDate);
		msg.setText(messageText);
		// setContent replaces the plain text set on the line above, so the body is sent as HTML.
		msg.setContent(messageText,"text/html;charset=UTF-8");
		transport.connect();
		try{
			msg.saveChanges();
			transport.sendMessage(msg, msg.getAllRecipients());
		}finally{
			transport.close();
		}
		   }catch (Exception ex) {
				StringWriter s=new StringWriter();
				ex.printStackTrace(new PrintWriter(s));
				sError=ex.getMessage();
		   }catch (Throwable e) {
				return e.toString();
		   }
		return sError;
	}
}
