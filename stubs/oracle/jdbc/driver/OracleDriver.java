// Stand-in for Oracle's thin driver and Oracle's server, on the test class path only: it accepts
// jdbc:oracle:thin:@IP:PORT:SID and hands the connection on to the H2 TCP server at IP:PORT,
// in-memory database SID in Oracle mode, kept while that server runs.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class OracleDriver extends org.h2.Driver {
	static final String PREFIX="jdbc:oracle:thin:@";
	static{
		try{
			DriverManager.registerDriver(new OracleDriver());
		}catch(SQLException e){
			throw new ExceptionInInitializerError(e);
		}
	}
	public boolean acceptsURL(String url){
		return url!=null && url.startsWith(PREFIX);
	}
	public Connection connect(String url,Properties info) throws SQLException{
		if (!acceptsURL(url)){return null;}
		String[] part=url.substring(PREFIX.length()).split(":",3);
		return super.connect("jdbc:h2:tcp://"+part[0]+":"+part[1]+"/mem:"+part[2]+";MODE=Oracle;DB_CLOSE_DELAY=-1",info);
	}
}
