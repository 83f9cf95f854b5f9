package com.renrirex.nonEctd.utils;

public class StringUtils {

    /**
     * <p>
     * If a String is <code>null</code>, the default String is returned.
     * If it is blank, the space ' ' is returned. Otherwise, the String is
     * returned unchanged.
     * </p>
     *
     * @param str The String to check
     * @param defaultString The default String to return if the input is null, ignored if not null
     * @return defaultString when null, a space ' ' when blank, otherwise the String
     */
    public static String defaultIfEmpty( String str, String defaultString ) {
        if( str == null ) return defaultString;
        else return str.trim().length() == 0 ? " " : str;
    }

    /**
     * <p>
     * Checks if an object is null or its String form is empty ("").
     * </p>
     *
     * <pre>
     * StringUtil.isEmpty(null)      = true
     * StringUtil.isEmpty("")        = true
     * StringUtil.isEmpty(" ")       = false
     * StringUtil.isEmpty("bob")     = false
     * StringUtil.isEmpty("  bob  ") = false
     * </pre>
     *
     * @param obj the object to check, may be null
     * @return <code>true</code> if the object is null or its String form is empty
     */
    public static boolean isEmpty( Object obj ) {
        return obj == null || obj.toString().length() == 0;
    }

    public static boolean isNotEmpty( Object obj ) {
        return !isEmpty( obj );
    }

    /**
     * 处理特殊字符: /../ , /./ , \\
     *
     * @param path
     * @return
     */
    public static String formatSlash( String path ) {
        if( path != null ) {
            if( path.indexOf( "/../" ) == 0 ) {
                path = path.replaceFirst( "/../", "../" );
            } else if( path.indexOf( "/./" ) == 0 ) {
                path = path.replaceFirst( "/./", "/" );
            }
            // windows 分隔符
            path = path.replace( "\\", "/" );
            // 双正斜杠
            path = path.replace( "//", "/" );

            if( path.contains( "\\" ) || path.contains( "//" ) ) path = formatSlash( path );
        }
        return path;
    }

    /**
     * 校验有效文件名称 不包括 / \\ : * ? " < > | ，不能超过255字符
     *
     * @param filePath
     * @return
     */
    public static boolean isValidFileName( String filePath ) {
        if( filePath == null || filePath.length() > 255 ) {
            return false;
        } else {
            if( filePath.contains( "\\" ) || filePath.contains( "/" ) || filePath.contains( ":" ) || filePath.contains( "*" ) || filePath.contains( "?" ) || filePath.contains( "\"" ) || filePath.contains( "<" ) || filePath.contains( ">" ) || filePath.contains( "|" ) ) return false;
        }
        return true;
    }

    /**
     * 校验路径文件是否有效（不能超过255字符），不包括 : * ? " < > |
     *
     * @param filePath
     * @return
     */
    public static boolean isValidFilePath( String filePath ) {
        if( filePath == null || filePath.length() > 255 ) {
            return false;
        } else {
            if( filePath.contains( ":" ) || filePath.contains( "*" ) || filePath.contains( "?" ) || filePath.contains( "\"" ) || filePath.contains( "<" ) || filePath.contains( ">" ) || filePath.contains( "|" ) ) return false;
        }
        return true;
    }

    /**
     * 将字符串首字母转为大写，其余部分不变；null或空串返回""
     *
     * @param str
     * @return
     */
    public static String firstCharToUpperCase( String str ) {
        if( str == null || "".equals( str ) ) {
            return "";
        }
        char firstChar = str.charAt( 0 );
        if( firstChar >= 'a' && firstChar <= 'z' ) {
            char[] arr = str.toCharArray();
            arr[0] -= ( 'a' - 'A' );
            return new String( arr );
        }
        return str;
    }

    /**
     * 从开头截取由数字、"-"、"."及字母p/r/a/s（不分大小写）组成的部分
     */
    public static String getFirstNum( String inString ) {
        String result = "";
        if( StringUtils.isEmpty( inString ) ) {
            return inString;
        }
		for( int i = 0; i < inString.length(); i++ ) {
			String k = inString.substring(i, i + 1);
			if (!k.equals("-")
					&& !k.equals(".")
					&& !k.equals("p")
					&& !k.equals("r")
					&& !k.equals("a")
					&& !k.equals("s")
					&& !k.equals("P")
					&& !k.equals("R")
					&& !k.equals("A")
					&& !k.equals("S")
					&& !Character.isDigit(k.charAt(0))) {
                break;
            }
			result = result + k;
        }
        return result;
    }
}
