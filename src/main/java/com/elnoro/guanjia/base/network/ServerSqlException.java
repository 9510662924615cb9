/*
 * Checked exception with no fields; only its type carries meaning.
 */
package com.elnoro.guanjia.base.network;

public class ServerSqlException extends Exception{
}
