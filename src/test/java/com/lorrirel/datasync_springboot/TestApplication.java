package com.lorrirel.datasync_springboot;

import com.lorrirel.datasync.TestNodes;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.processing.DataProcessingState;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;

/**
 * Does the application's part for the tests of this package: provides the data processor and
 * starts the node with a fixed peer id when the context is ready.
 */
@SpringBootApplication(scanBasePackageClasses = DataSyncSpringBoot.class)
public class TestApplication {
    public static final PeerId PEER_ID = PeerId.create(UUID.fromString("00000000-0000-0000-0000-00000000da7a"));

    @Autowired
    private DataSyncService dataSyncService;

    public static class Processor extends TestNodes.RecordingProcessor implements DataSyncProcessor {
        public Processor() {
            super(DataProcessingState.UNPROCESSED);
        }
    }

    @Bean
    public Processor processor() {
        return new Processor();
    }

    @EventListener
    public void onApplicationEvent(ContextRefreshedEvent event) {
        dataSyncService.init(PEER_ID);
    }
}
