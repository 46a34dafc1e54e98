/*
 * Opens one chunk of an asset-pack slice as an InputStream. It asks a lazily provided
 * ChunkExtractor for a file descriptor and blocks until that task finishes. Every failure path
 * raises a ChunkException that carries the session id.
 */
package app.oblanex;

import android.os.ParcelFileDescriptor;

import chunks.ChunkTask;
import app.di.LazyProvider;
import app.tasks.Tasks;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public final class ChunkFileOpener {
    public final LazyProvider<ChunkExtractor> extractorProvider;

    public ChunkFileOpener(LazyProvider<ChunkExtractor> chunkExtractor) {
        this.extractorProvider = chunkExtractor;
    }


    /**
     * Tasks.await blocks the calling thread until the extractor task completes. Closing the
     * returned stream also closes the underlying ParcelFileDescriptor.
     */
    public final InputStream openChunk(int sessionId, String packName, String sliceId, int chunkNumber) {
        ChunkTask chunksTask = extractorProvider.get().getChunkFileDescriptor(sessionId, packName, sliceId, chunkNumber);

        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    (ParcelFileDescriptor) Tasks.await(chunksTask);
            // A null descriptor, or one with no underlying FileDescriptor, is reported as
            // corrupted instead of being wrapped.
            if (parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null) {
                return new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
            }

            throw new ChunkException(String.format("Corrupted ParcelFileDescriptor, session %s packName %s sliceId %s, chunkNumber %s", sessionId, packName, sliceId, chunkNumber), sessionId);

        } catch (ExecutionException e) {
            throw new ChunkException(String.format("Error opening chunk file, session %s packName %s sliceId %s, chunkNumber %s", sessionId, packName, sliceId, chunkNumber), e, sessionId);
        } catch (InterruptedException e2) {
            throw new ChunkException("Extractor was interrupted while waiting for chunk file.", e2, sessionId);
        }
    }

}
