package com.lorrirel.datasync.repository.processing;

/**
 * What a data processor offers for computing a lower quality payload from a base payload. The
 * framework asks for it through DataProcessor.onComputeLowerQualityPayload.
 */
public interface PayloadComputation {
}
