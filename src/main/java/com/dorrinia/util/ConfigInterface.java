/*
 * Contract for handlers that the config server calls in order to process admin console lines or to
 * list their help text.
 */
package com.dorrinia.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public interface ConfigInterface
{
     boolean processCommond(String command,BufferedWriter writer,BufferedReader reader);
     String getAllCommonds();
}
