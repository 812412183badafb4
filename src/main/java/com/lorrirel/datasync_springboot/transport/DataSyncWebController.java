/*
 * Serves the sync protocol under /datasync through five endpoints: time, info, pull, push-query
 * and push. Each endpoint turns the body and HTTP request into a typed request via RequestData and
 * passes it to the Handlers obtained from DataSyncService. The result is written back by
 * sendResponse. Pull, push-query and push also take a Realm, filled in by
 * RealmQueryParameterResolver from the realm parameter. Push is the only endpoint that keeps file
 * and binary attachments from a multipart body. Responses go out as plain JSON, or as multipart
 * form-data when the encoder produced attachments.
 */
package com.lorrirel.datasync_springboot.transport;

import com.eclipsesource.json.JsonObject;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.json.JsonMessageEncoder;
import com.lorrirel.datasync.sync.operations.handlers.Handlers;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.InfoResponse;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.sync.operations.messages.PushResponse;
import com.lorrirel.datasync.sync.operations.messages.Request;
import com.lorrirel.datasync.sync.operations.messages.Response;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;
import com.lorrirel.datasync.sync.operations.messages.TimeResponse;
import com.lorrirel.datasync_springboot.DataSyncService;
import com.sun.istack.ByteArrayDataSource;
import com.sun.xml.messaging.saaj.packaging.mime.MessagingException;
import com.sun.xml.messaging.saaj.packaging.mime.internet.MimeBodyPart;
import com.sun.xml.messaging.saaj.packaging.mime.internet.MimeMultipart;

import java.io.File;
import java.io.IOException;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(path="/datasync")
public class DataSyncWebController {
  @Autowired
  private DataSyncService dataSync;

  /**
   * No HTTP method is given in the mapping, so any method reaches these endpoints, and the body
   * may be absent.
   */
  @RequestMapping(path=Constants.PATH_TIME)
  public void time(
      @RequestBody(required = false) String body,
      HttpServletRequest request,
      HttpServletResponse response) throws IOException {
    TimeRequest req = parseRequestWithoutAttachments(TimeRequest.class, body, request);
    TimeResponse resp = handlers().handle(req);
    sendResponse(resp, response);
  }

  @RequestMapping(path=Constants.PATH_INFO)
  public void info(
      @RequestBody(required = false) String body,
      HttpServletRequest request,
      HttpServletResponse response) throws IOException {
    InfoRequest req = parseRequestWithoutAttachments(InfoRequest.class, body, request);
    InfoResponse resp = handlers().handle(req);
    sendResponse(resp, response);
  }

  /**
   * A request without the realm parameter fails in the resolver with IllegalArgumentException
   * before this method runs.
   */
  @RequestMapping(path=Constants.PATH_PULL)
  public void pull(
      Realm realm,
      @RequestBody(required = false) String body,
      HttpServletRequest request,
      HttpServletResponse response) throws IOException {
    PullRequest req = parseRequestWithoutAttachments(PullRequest.class, body, request);
    PullResponse resp = handlers().handle(realm, req);
    sendResponse(resp, response);
  }

  @RequestMapping(path=Constants.PATH_PUSH_QUERY)
  public void pushQuery(
      Realm realm,
      @RequestBody(required = false) String body,
      HttpServletRequest request,
      HttpServletResponse response) throws IOException {
    PushQueryRequest req = parseRequestWithoutAttachments(PushQueryRequest.class, body, request);
    PushQueryResponse resp = handlers().handle(realm, req);
    sendResponse(resp, response);
  }

  @RequestMapping(path=Constants.PATH_PUSH)
  public void push(
      Realm realm,
      @RequestBody(required = false) String body,
      HttpServletRequest request,
      HttpServletResponse response) throws IOException {
    // Here file and binary parts are collected and handed to the decoder along with the message.
    PushRequest req = parseRequestWithAttachments(PushRequest.class, body, request);
    PushResponse resp = handlers().handle(realm, req);
    sendResponse(resp, response);
  }


  /**
   * A "message" multipart part is still read, but file and binary parts are skipped.
   */
  private <Req extends Request> Req parseRequestWithoutAttachments(Class<Req> reqClass, String body,
        HttpServletRequest httpRequest) throws IOException {
    RequestData<Req> data = new RequestData<>(reqClass, body, httpRequest, true);
    return data.getRequest();
  }

  private <Req extends Request> Req parseRequestWithAttachments(Class<Req> reqClass, String body,
        HttpServletRequest httpRequest) throws IOException {
    RequestData<Req> data = new RequestData<>(reqClass, body, httpRequest, false);
    return data.getRequest();
  }

  /**
   * Resolved through the service on every call; the controller caches nothing.
   */
  private Handlers handlers() {
    return dataSync.getDataSync().sync().getDataOperations().handlers();
  }

  /**
   * The encoder gathers attachments while encodeResponse runs, so getAttachments has to be called
   * after encoding.
   */
  private void sendResponse(Response resp, HttpServletResponse httpResp) throws IOException {
    JsonMessageEncoder encoder = new JsonMessageEncoder();
    JsonObject json = encoder.encodeResponse(resp);
    Attachments attachments = encoder.getAttachments();
    if (attachments.isEmpty()) {
      httpResp.setHeader("Content-Type", "application/json;charset=UTF-8");
      httpResp.getWriter().append(json.toString());
    } else {
      try {
        // The layout mirrors what RequestData parses: the JSON in a part named "message", then
        // "file-N" and "binary-N" parts.
        MimeMultipart content = new MimeMultipart("form-data");

        MimeBodyPart messagePart = new MimeBodyPart();
        messagePart.setDisposition("form-data; name=\"" + Constants.MULTIPART_MESSAGE + "\"");
        messagePart.setContent(json.toString(), Constants.HEADER_CONTENT_TYPE_MESSAGE);
        messagePart.setHeader("Content-Type", Constants.HEADER_CONTENT_TYPE_MESSAGE);
        content.addBodyPart(messagePart);

        int index = 0;
        for (File file : attachments.getFiles()) {
          MimeBodyPart part = new MimeBodyPart();
          part.setDisposition("form-data; name=\"" + Constants.buildMultipartFileName(index) + "\"");
          FileDataSource fileSource = new FileDataSource(file);
          DataHandler dataHandler = new DataHandler(fileSource);
          part.setDataHandler(dataHandler);
          part.setHeader("Content-Type", Constants.HEADER_CONTENT_TYPE_FILE);
          content.addBodyPart(part);
          index++;
        }
        // Numbering restarts for binaries, e.g. two files and one binary give file-0, file-1 and
        // binary-0.
        index = 0;
        for (byte[] binary : attachments.getBinaries()) {
          MimeBodyPart part = new MimeBodyPart();
          part.setDisposition("form-data; name=\"" + Constants.buildMultipartBinaryName(index) + "\"");
          // No content type is given to the data source; the part's Content-Type header is set
          // explicitly two lines below.
          ByteArrayDataSource source = new ByteArrayDataSource(binary, null);
          DataHandler dataHandler = new DataHandler(source);
          part.setDataHandler(dataHandler);
          part.setHeader("Content-Type", Constants.HEADER_CONTENT_TYPE_BINARY);
          content.addBodyPart(part);
          index++;
        }

        // The multipart content type carries the boundary, so it must be set before the body is
        // written to the output stream.
        httpResp.setHeader("Content-Type", content.getContentType().toString());
        content.writeTo(httpResp.getOutputStream());
      } catch (MessagingException e) {
        // MessagingException is wrapped so the method only declares IOException.
        throw new IOException("failed to write multi part data.", e);
      }
    }
  }

}
