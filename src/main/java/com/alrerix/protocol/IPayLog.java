/*
 * Callback that receives payment log messages as plain strings.
 */
package com.alrerix.protocol;

public interface IPayLog
{
    public void log(String message);
}
