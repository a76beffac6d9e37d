package net.solrivo.lib.browse;

/**
 * 설치된 브라우저 목록의 항목.
 */
public class AppInfo {
}
