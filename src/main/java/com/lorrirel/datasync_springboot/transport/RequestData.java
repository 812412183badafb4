/*
 * Decodes one HTTP request into a typed Request plus its attachments. The constructor starts from
 * the raw body string and scans any multipart parts. A "message" part replaces the body, and
 * numbered file and binary parts are collected in order unless attachments are ignored. It then
 * parses the JSON and decodes it together with the collected attachments. File parts are written
 * to disk through Jetty's multipart part, under names that are unique per request.
 */
package com.lorrirel.datasync_springboot.transport;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.json.JsonMessageDecoder;
import com.lorrirel.datasync.sync.operations.messages.Request;
import com.lorrirel.datasync.util.JsonUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.eclipse.jetty.util.MultiPartInputStreamParser;

public class RequestData<Req extends Request> {
  private final boolean mIgnoreAttachments;
  private String mMessageBody;
  private final Req mRequest;
  private final Attachments mAttachments;

  private String mRequestId;

  public RequestData(Class<Req> reqClass, String body, HttpServletRequest request, boolean ignoreAttachments) throws IOException {
    mIgnoreAttachments = ignoreAttachments;
    // When ignoring, parsePart never reaches the add calls, so the immutable none() instance is
    // never modified.
    mAttachments = ignoreAttachments? Attachments.none() : Attachments.mutable();

    mMessageBody = body;
    // Must run before the JSON parse because a multipart "message" part replaces the body.
    maybeParseMultipart(request);
    JsonMessageDecoder messageDecoder = new JsonMessageDecoder();
    // Without any body, the request is decoded from an empty JSON object.
    JsonObject reqJson = mMessageBody != null ? Json.parse(mMessageBody).asObject()
        : JsonUtils.jsonObject();
    mRequest = messageDecoder.decode(reqClass, reqJson, mAttachments);

  }

  public String getMessageBody() {
    return mMessageBody;
  }

  public Req getRequest() {
    return mRequest;
  }

  public Attachments getAttachments() {
    return mAttachments;
  }

  /**
   * getParts throws ServletException for a non-multipart request; that is treated as having no
   * parts, so plain JSON bodies continue normally.
   */
  private Collection<Part> safeParts(HttpServletRequest request) throws IOException {
    try {
      return request.getParts();
    } catch(ServletException notMultipart) {
      return Collections.emptyList();
    }
  }


  private void maybeParseMultipart(HttpServletRequest request) throws IOException {
    for(Part part : safeParts(request)) {
      parsePart(request, part);
    }
  }

  /**
   * The message part is size-checked before its text is read. Parts with other names or without a
   * known prefix are ignored.
   */
  private void parsePart(HttpServletRequest request, Part part) throws IOException {
    String partName = part.getName();
    if(Constants.MULTIPART_MESSAGE.equals(partName)) {
      if(part.getSize() > Constants.MULTIPART_MAX_MESSAGE_SIZE) {
        throw new IllegalArgumentException("Message part is too large.");
      }
      mMessageBody = request.getParameter(Constants.MULTIPART_MESSAGE);
    } else if(mIgnoreAttachments) {
      // do nothing
    } else if(partName != null) {
      if(partName.startsWith(Constants.MULTIPART_FILE_PREFIX)) {
        parseFileAttachment(Constants.parseMultipartFileIndex(partName), part);
      } else if (partName.startsWith(Constants.MULTIPART_BINARY_PREFIX)) {
        parseBinaryAttachment(Constants.parseMultipartBinaryIndex(partName), part);
      }
    }
  }

  private void parseFileAttachment(int index, Part part) throws IOException {
    // The index must equal the number of files read so far, so parts must arrive as file-0, file-1
    // and so on; a file-1 arriving first, with zero files read, throws.
    if(index != mAttachments.getFiles().size()) {
      throw new IllegalArgumentException("File parts are either out of order or have inconsistent index values.");
    }
    File persistentFile = persistPartToFile(part, Constants.MULTIPART_FILE_PREFIX + index);
    mAttachments.getFiles().add(persistentFile);
  }

  private void parseBinaryAttachment(int index, Part part) throws IOException {
    if(index != mAttachments.getBinaries().size()) {
      throw new IllegalArgumentException("Binary parts are either out of order or have inconsistent index values.");
    }
    // Capping at 1,000,000 bytes before allocating also keeps the int cast exact.
    long size = part.getSize();
    if(size > Constants.MULTIPART_MAX_BINARY_SIZE) {
      throw new IllegalArgumentException("Message part is too large.");
    }
    byte[] data = new byte[(int)size];
    // readFully fills the whole array or throws EOFException if the stream ends early.
    try (DataInputStream in = new DataInputStream(part.getInputStream())) {
      in.readFully(data);
    }
    mAttachments.getBinaries().add(data);
  }

  /**
   * Created once on first use as millis + "." + a random UUID, so all files from one request share
   * the same id.
   */
  private String getRequestId() {
    if(mRequestId == null) {
      mRequestId = System.currentTimeMillis() + "." + UUID.randomUUID();
    }
    return mRequestId;
  }

  private File persistPartToFile(Part part, String fileLabel) throws IOException {
    // This is a terrible hack, leveraging Jetty-specific behavior of
    // serializing multipart bodies
    if(!(part instanceof MultiPartInputStreamParser.MultiPart)) {
      throw new IllegalStateException("Expected an instance of org.eclipse.jetty.util.MultiPartInputStreamParser.MultiPart. Given: " + part.getClass());
    }
    MultiPartInputStreamParser.MultiPart multiPart = (MultiPartInputStreamParser.MultiPart)part;
    // E.g. "datasync.<millis>.<uuid>.file-0.dat"; write saves the part under this name and getFile
    // returns the resulting file.
    String filename = "datasync." + getRequestId() + "." + fileLabel + ".dat";
    multiPart.write(filename);
    return multiPart.getFile();
  }

}
