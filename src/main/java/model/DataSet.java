package model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/** A data set of the report form: a JDBC connection and a query whose values are parameters of the form. */
public class DataSet {
	public String name;
	public String url;
	public String user = "";
	public String password = "";
	public String sql;
	/** Names of the form parameters bound to the query's ? marks, in order. */
	public Vector args = new Vector();
	/** Rows after loading: Hashtable of lower-case column label to String value ("" for SQL NULL). */
	public Vector rows = new Vector();

	/** Runs the query on url (or the given data source URL when not null) and keeps its rows. */
	public final void load(Hashtable params, String dataSourceUrl) throws SQLException {
		Vector loaded = new Vector();
		Connection con = DriverManager.getConnection(dataSourceUrl != null ? dataSourceUrl : url, user, password);
		try {
			PreparedStatement ps = con.prepareStatement(sql);
			for (int i = 0; i < args.size(); i++) {
				ps.setString(i + 1, (String)params.get(args.elementAt(i)));
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Hashtable row = new Hashtable();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					String v = rs.getString(c);
					row.put(md.getColumnLabel(c).toLowerCase(), v == null ? "" : v);
				}
				loaded.addElement(row);
			}
			ps.close();
		} finally {
			con.close();
		}
		rows = loaded;
	}
}
