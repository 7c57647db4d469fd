/*
 * Looks up a DataSource by name under the JNDI context java:/comp/env and keeps it in static
 * state, so init must run before getInstance, and each getConnection call then takes a connection
 * from that one shared source.
 */
package com.torralio.logs.database;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class connpool {
    private static Context ctx=null;
    private static Context envContext=null;
    private static DataSource ds=null;
    private static connpool instance = null;

    /**
     * Writes the static field, so constructing any connpool replaces the source used by every
     * instance.
     */
    public connpool(DataSource ds){
        connpool.ds=ds;
    }
    public static synchronized void init (String strPool) throws NamingException,SQLException
    {
        ctx=new InitialContext();
        envContext=(Context)ctx.lookup("java:/comp/env");
        DataSource newds=(DataSource)envContext.lookup(strPool);
        instance = new connpool(newds);
    }
    public static synchronized connpool getInstance()
    {
        if(instance==null)
            throw new IllegalStateException("Initializing connection error unexpected");
        return instance;
    }
    public Connection getConnection() throws SQLException
    {
        return ds.getConnection();
    }
}
