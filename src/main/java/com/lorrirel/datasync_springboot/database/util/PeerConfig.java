/*
 * Holds this database's peer identity and peer metadata in the config value table. init binds the
 * peer id: a stored id must match it, and the given id is written if none is stored or the stored
 * text is not a valid UUID. Metadata is read lazily from its serialized string and written through
 * setPeerMeta. All config values are loaded into a map once and cached, and writes update the
 * cached entry and save it.
 */
package com.lorrirel.datasync_springboot.database.util;

import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.util.SerializationUtils;
import com.lorrirel.datasync_springboot.database.entities.ConfigValue;
import com.lorrirel.datasync_springboot.database.repos.ConfigValueRepo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PeerConfig {

	private final ConfigValueRepo mConfigValueRepo;

	@Autowired
	public PeerConfig(ConfigValueRepo configValueRepo) {
		mConfigValueRepo = configValueRepo;
	}

	private static final String KEY_PEER_ID = "peer_id";
	private static final String KEY_PEER_META = "peer_meta";

	private Map<String, ConfigValue> mConfigValues;

	/**
	 * Unset until init runs; getPeerId returns null before then.
	 */
	private PeerId mPeerId;
	private Metadata mPeerMeta;

	/**
	 * Calling init again with the same id is allowed and re-checks the stored value; a different
	 * id throws. A null id throws here or in validatePeerId.
	 */
	public void init(PeerId peerId) {
		if (mPeerId != null && !mPeerId.equals(peerId)) {
			throw new IllegalStateException("Database's peer id has already been specified! Current value: " + mPeerId + ", wanna be value: " + peerId);
		}
		mPeerId = peerId;
		validatePeerId();
	}

	private void ensureLoaded() {
		if (mConfigValues != null) {
			return;
		}
		Iterable<ConfigValue> values = mConfigValueRepo.findAll();
		Map<String, ConfigValue> map = new HashMap<>();
		for (ConfigValue value : values) {
			map.put(value.getName(), value);
		}
		mConfigValues = map;
	}

	private void validatePeerId() {
		if (mPeerId == null) {
			throw new IllegalStateException("peer id not set");
		}
		ensureLoaded();
		ConfigValue configValue = getOrCreate(KEY_PEER_ID);
		PeerId loadedPeerId = null;
		// Any parse failure leaves loadedPeerId null, so an unreadable stored id is overwritten
		// rather than reported.
		try {
			if (configValue.getValue() != null) {
				UUID uuid = UUID.fromString(configValue.getValue());
				loadedPeerId = PeerId.create(uuid);
			}
		} catch (Exception e) {
		}
		if (loadedPeerId == null) {
			configValue.setValue(mPeerId.getUUID().toString());
			mConfigValueRepo.save(configValue);
		} else if (!loadedPeerId.equals(mPeerId)) {
			throw new IllegalStateException("Database's peer id has already been specified! Current value: " + loadedPeerId + ", wanna be value: " + mPeerId);
		}
	}

	private ConfigValue getOrCreate(String key) {
		ensureLoaded();
		ConfigValue value = mConfigValues.get(key);
		if (value == null) {
			// A new entry starts with a null value and is only cached here; setValue and
			// validatePeerId are what save it.
			value = new ConfigValue(key, null);
			mConfigValues.put(key, value);
		}
		return value;
	}

	private void setValue(String key, String value) {
		ConfigValue v = getOrCreate(key);
		v.setValue(value);
		mConfigValueRepo.save(v);
	}

	/**
	 * The config map is loaded first. Metadata is parsed once and then kept, and a null parse
	 * result becomes Metadata.none().
	 */
	private void ensurePeerMetaLoaded() {
		ensureLoaded();
		if (mPeerMeta != null) {
			return;
		}
		ConfigValue configValue = getOrCreate(KEY_PEER_META);
		Metadata loadedMeta = SerializationUtils.metadataFromString(configValue.getValue());
		mPeerMeta = loadedMeta != null ? loadedMeta : Metadata.none();
	}

	public PeerId getPeerId() {
		return mPeerId;
	}

	public Metadata getPeerMeta() {
		ensurePeerMetaLoaded();
		return mPeerMeta;
	}

	public void setPeerMeta(Metadata meta) {
		// Saved before the cache is updated, so a failing save leaves the cached metadata
		// unchanged.
		setValue(KEY_PEER_META, SerializationUtils.metadataToString(meta));
		mPeerMeta = meta;
	}

}
