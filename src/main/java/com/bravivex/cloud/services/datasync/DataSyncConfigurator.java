/*
 * On every context refresh, initialises the data-sync service with a peer id derived from a fixed
 * instance number. It then sets this peer's metadata to a JSON object describing it as the cloud
 * server. init runs before the metadata is set, since getDataSync is only called after init.
 */
package com.bravivex.cloud.services.datasync;

import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync_springboot.DataSyncService;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class DataSyncConfigurator {

    @Autowired
    private DataSyncService dataSyncService;

    @EventListener
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Fixed at 1, so every process running this code produces the same peer id.
        int cloudInstanceNumber = 1;
        PeerId myPeerId = generateCloudPeerId(cloudInstanceNumber);
        dataSyncService.init(myPeerId);
        Metadata meta = Metadata.with("server", "{\"type\":\"cloud\",\"name\":\"Nemo\"}");
        dataSyncService.getDataSync().setMyPeerMeta(meta);
    }

    private PeerId generateCloudPeerId(int instanceNumber) {
        String cloudName = "cloud-peer-" + instanceNumber;
        // nameUUIDFromBytes makes a name-based (MD5) UUID, so the same name gives the same id on
        // every start. getBytes uses the platform default charset.
        UUID cloudUUID = UUID.nameUUIDFromBytes(cloudName.getBytes());
        return PeerId.create(cloudUUID);
    }
}
