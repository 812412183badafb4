/*
 * Converts between the database entities and the library's record and payload types. When reading,
 * records are rebuilt with their channel names and wrapped with the stored processing state, and
 * payloads are decoded from bytes by data type. When writing, a payload is flattened to bytes with
 * the same per-type encoding and starts unprocessed. JSON, string and file payloads are all stored
 * as UTF-8 text, with a file kept as its path, so buildPayload and getPayloadData must stay exact
 * inverses.
 */
package com.lorrirel.datasync_springboot.database.util;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonValue;
import com.lorrirel.datasync.database.DatabasePayload;
import com.lorrirel.datasync.database.DatabaseRecord;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.util.CollectionUtils;
import com.lorrirel.datasync_springboot.database.entities.Channel;
import com.lorrirel.datasync_springboot.database.entities.Payload;
import com.lorrirel.datasync_springboot.database.entities.Record;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper class for creating objects needed for database interaction from parts retrieved from database
 */
public class ObjectBuilder {

	public ObjectBuilder() {
	}

	public DatabaseRecord buildDatabaseRecord(Record record, Iterable<Channel> channels) {
		Set<com.lorrirel.datasync.repository.record.Channel> cs = buildChannels(channels);
		com.lorrirel.datasync.repository.record.Record rec = com.lorrirel.datasync.repository.record.Record.create(
				record.getRecordId(),
				record.getCreatedAt(),
				record.getTimestamp(),
				cs,
				record.getMeta()
		);
		return new DatabaseRecord(rec, record.getProcessingState());
	}

	/**
	 * Channels carry only their name across, so duplicate names collapse to one entry in the set.
	 */
	public Set<com.lorrirel.datasync.repository.record.Channel> buildChannels(Iterable<Channel> channels) {
		return new HashSet<>(CollectionUtils.map(channels, new CollectionUtils.MapFunc<Channel, com.lorrirel.datasync.repository.record.Channel>() {
			@Override
			public com.lorrirel.datasync.repository.record.Channel map(Channel obj) {
				return com.lorrirel.datasync.repository.record.Channel.withName(obj.getName());
			}
		}));
	}

	public DatabasePayload buildDatabasePayload(Payload payload) {
		com.lorrirel.datasync.repository.record.payload.Payload pl = buildPayload(payload);
		return new DatabasePayload(pl, payload.getProcessingState());
	}

	public com.lorrirel.datasync.repository.record.payload.Payload buildPayload(Payload payload) {
		switch (payload.getDataType()) {
			case BINARY:
				return com.lorrirel.datasync.repository.record.payload.Payload.binary(payload.getQuality(), payload.getData(), payload.getMeta());
			case JSON: {
				// The stored bytes are UTF-8 JSON text, which is parsed back into a JsonValue.
				String str = new String(payload.getData(), UTF8_CHARSET);
				JsonValue json = Json.parse(str);
				return com.lorrirel.datasync.repository.record.payload.Payload.json(payload.getQuality(), json, payload.getMeta());
			}
			case STRING: {
				String str = new String(payload.getData(), UTF8_CHARSET);
				return com.lorrirel.datasync.repository.record.payload.Payload.string(payload.getQuality(), str, payload.getMeta());
			}
			case FILE: {
				String str = new String(payload.getData(), UTF8_CHARSET);
				// Only the path round-trips; the file's contents are not stored.
				File file = new File(str);
				return com.lorrirel.datasync.repository.record.payload.Payload.file(payload.getQuality(), file, payload.getMeta());
			}
			default:
				// Reached only for a data type outside the four handled above.
				throw new IllegalArgumentException("Unsupported payload datatype: " + payload.getDataType());
		}
	}

	/**
	 * Shared by every encode and decode so both directions use the same charset.
	 */
	private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

	/**
	 * Inverse of buildPayload: each data type gets the byte form that buildPayload decodes. For
	 * example, a string payload "abc" becomes three UTF-8 bytes, and a JSON payload becomes its
	 * serialized text.
	 */
	private byte[] getPayloadData(com.lorrirel.datasync.repository.record.payload.Payload payload) {
		switch (payload.getDataType()) {
			case BINARY:
				return payload.asBinaryPayload().getData();
			case JSON: {
				JsonValue json = payload.asJsonPayload().getData();
				String str = json.toString();
				return str.getBytes(UTF8_CHARSET);
			}
			case STRING: {
				String str = payload.asStringPayload().getData();
				return str.getBytes(UTF8_CHARSET);
			}
			case FILE: {
				File file = payload.asFilePayload().getData();
				String str = file.getPath();
				return str.getBytes(UTF8_CHARSET);
			}
			default:
				throw new IllegalArgumentException("Unsupported payload datatype: " + payload.getDataType());
		}
	}

	/**
	 * Builds a new Payload entity tied to the given record entity, without saving it. The state is
	 * always UNPROCESSED, whatever the source payload held.
	 */
	public Payload buildPayloadData(Record recordData, com.lorrirel.datasync.repository.record.payload.Payload payload) {
		byte[] data = getPayloadData(payload);
		return new Payload()
				.setRecord(recordData)
				.setQuality(payload.getQuality())
				.setProcessingState(DataProcessingState.UNPROCESSED)
				.setDataType(payload.getDataType())
				.setData(data)
				.setMeta(payload.getMeta())
		;
	}

}
