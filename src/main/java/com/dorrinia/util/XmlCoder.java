package com.dorrinia.util;

public class XmlCoder {

  /**
   * 解码
   * @param source String
   * @return String
   */
  public static String decode(String source) {
    // Null input yields an empty string, never null.
    if (source == null) {
      return "";
    }
    String _return = source;
    // The ampersand is restored last, so "&amp;quot;" gives "&quot;", not a second decoding.
    _return = StringUtil.replaceString(StringUtil.replaceString(StringUtil.
        replaceString(StringUtil.replaceString(_return, "&lt;", "<"), "&gt;",
                     ">"), "&quot;", "\""), "&amp;", "&");
    return _return;
  }

  /**
   * 编码
   * @param source String
   * @return String
   */
  public static String encode(String source) {
    if (source == null) {
      return "";
    }
    String _return = source;
    // The ampersand is replaced first so the ampersands added by the later replacements are not
    // escaped again; for example "<" becomes "&lt;", not "&amp;lt;".
    _return = StringUtil.replaceString(StringUtil.replaceString(StringUtil.
        replaceString(StringUtil.replaceString(_return, "&", "&amp;"), "<",
                     "&lt;"), ">", "&gt;"), "\"", "&quot;");
    return _return;
  }

  /**
   * 创建Xml标签对
   * @param nodeName String
   * @param value String
   * @return String
   */
  public static String createTagXml(String nodeName, String value) {
    StringBuffer _return = new StringBuffer("");

    _return.append("<");
    _return.append(encode(nodeName));
    // An empty value gives a self-closing tag, e.g. ("a", "") gives "<a/>". A null value throws
    // NullPointerException here.
    if (value.length() == 0) {
      _return.append("/>");
    }
    else {
      _return.append(">");
      _return.append(encode(value));

      _return.append("</");
      _return.append(nodeName);
      _return.append(">");

    }
    return new String(_return);
  }

  /**
   * 创建Xml属性键值对
   * @param key String
   * @param value String
   * @return String
   */
  public static String createAttrXml(String key, String value) {
    StringBuffer _return = new StringBuffer("");
    // The result ends with a space so several attributes can be concatenated, e.g. ("k", "v")
    // gives k="v" followed by one space.
    _return.append(encode(key));
    _return.append("=\"");
    _return.append(encode(value));
    _return.append("\" ");
    return new String(_return);
  }
}
