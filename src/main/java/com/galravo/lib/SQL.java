/*
 * Plain holder that pairs an SQL statement with its argument strings.
 */
package com.galravo.lib;

/**
 * 封装一条SQL语句及其参数
 */
public class SQL {
    public String sql;
    public String[] args;
}
