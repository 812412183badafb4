/*
 * Shared constants for the HTTP sync transport, used by the controller and RequestData. They cover
 * header names, content types, endpoint paths, the realm query parameter, error codes, multipart
 * size limits and part names. Helpers build and parse the numbered attachment part names "file-N"
 * and "binary-N", so sender and receiver agree on the format.
 */
package com.lorrirel.datasync_springboot.transport;

public class Constants {
  public static final String HEADER_KEY_PEER_ID = "X-DATASYNC-PEER";
  public static final String HEADER_KEY_SYNC_HOST = "X-DATASYNC-SYNC-HOST";
  public static final String HEADER_KEY_SYNC_PORT = "X-DATASYNC-SYNC-PORT";
  public static final String HEADER_KEY_SYNC_ENCRYPTED = "X-DATASYNC-SYNC-ENCRYPTED";

  public static final String HEADER_REQUEST_ACCEPT = "application/json" +
          ", multipart/*";
  public static final String HEADER_CONTENT_TYPE_MESSAGE = "application/json; charset=UTF-8";
  public static final String HEADER_CONTENT_TYPE_FILE = "application/octet-stream";
  public static final String HEADER_CONTENT_TYPE_BINARY = "application/octet-stream";

  public static final String PATH_TIME = "/time";
  public static final String PATH_INFO = "/info";
  public static final String PATH_PUSH = "/push";
  public static final String PATH_PUSH_QUERY = "/push-query";
  public static final String PATH_PULL = "/pull";

  public static final String QUERY_REALM = "realm";

  public final static String ERROR_CODE_INVALID_PATH = "invalid_path";
  public final static String ERROR_CODE_INVALID_METHOD = "invalid_method";
  public final static String ERROR_CODE_BAD_REQUEST = "bad_request";
  public final static String ERROR_CODE_MISSING_REALM = "missing_realm";
  public static final String ERROR_CODE_REQUEST_TIMEOUT = "request_timeout";
  public static final String ERROR_CODE_GENERIC = "error";

  /**
   * Both limits are compared against Part.getSize in bytes when a request is parsed.
   */
  public static final long MULTIPART_MAX_MESSAGE_SIZE  = 10_000_000;    // 10mb
  public static final long MULTIPART_MAX_BINARY_SIZE  = 1_000_000;      // 1mb
  public static final String MULTIPART_MESSAGE= "message";
  public static final String MULTIPART_FILE_PREFIX = "file-";
  public static final String MULTIPART_BINARY_PREFIX = "binary-";

  /**
   * Drops the prefix's length of characters and parses the rest, e.g. "binary-12" gives 12. A
   * non-numeric rest throws NumberFormatException, and the prefix itself isn't checked, so callers
   * test startsWith first.
   */
  private static int parseMultipartAttachmentIndex(String prefix, String name) {
    return Integer.parseInt(name.substring(prefix.length()));
  }
  public static int parseMultipartFileIndex(String name) {
    return parseMultipartAttachmentIndex(MULTIPART_FILE_PREFIX, name);
  }
  public static int parseMultipartBinaryIndex(String name) {
    return parseMultipartAttachmentIndex(MULTIPART_BINARY_PREFIX, name);
  }
  /**
   * Index 0 gives "file-0"; parts are numbered from 0 in attachment order, which RequestData
   * requires when reading them back.
   */
  public static String buildMultipartFileName(int index) {
    return MULTIPART_FILE_PREFIX + index;
  }
  public static String buildMultipartBinaryName(int index) {
    return MULTIPART_BINARY_PREFIX + index;
  }

}
