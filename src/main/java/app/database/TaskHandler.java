/*
 * Implements several unrelated callback interfaces with two untyped fields, listeners and source,
 * whose meaning depends on the constructor used and the method called. Each method casts them to
 * what it needs, and get also branches on kind. The branches cover merging a session status bundle
 * into a notifier's session map, building a StoreClient, timing event-file uploads against a
 * backoff, parsing a response body with a Gson adapter, and reading a manifest meta-data string.
 */
package app.database;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;

import app.answers.events.EventsFilesSender;
import app.answers.events.RetryManager;
import app.oblanex.AssetTask;
import app.oblanex.ChunkNotifier;
import app.oblanex.ChunkState;
import app.oblanex.PackState;
import app.oblanex.ParcelWriter;
import app.oblanex.SessionRemover;
import app.oblanex.SessionState;
import app.oblanex.SettingsStore;
import app.oblanex.SliceState;
import app.oblanex.StoreClient;
import app.tasks.CompleteCallback;

import app.di.LazyProvider;
import app.di.Provider;
import app.di.Providers;

import androidx.room.RoomDatabase;

import backoff.Backoff;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import reporting.VersionSource;

import retrofit2.Converter;

import retry.RetryState;

import util.Failures;

public final class TaskHandler implements VersionSource, CompleteCallback, AssetTask, Provider, Converter {
   /**
    * Only get reads this: 5 selects the session-bundle branch and any other value builds a
    * StoreClient. The database constructor sets 0.
    */
   public final int kind;
   /**
    * Depending on use, this holds a notifier, a provider, an event sender, a Gson instance, a
    * Context or a listener set.
    */
   public Object listeners;
   public final Object source;

   public TaskHandler(RoomDatabase database) {
      this.kind = 0;

      // An identity-based set, so entries are compared by reference, not by equals.
      this.listeners = Collections.newSetFromMap(new IdentityHashMap());
      this.source = database;
   }

   @Override
   public final Object get() {
      switch (this.kind) {
         case 5:
            {
               ChunkNotifier notifier = (ChunkNotifier) this.listeners;
               Bundle bundle = (Bundle) this.source;
               Objects.requireNonNull(notifier);
               int sessionId = bundle.getInt("session_id");
               Boolean result;
               // A session id of 0, which is also what getInt gives for a missing key, yields
               // false and leaves the session map untouched.
               if (sessionId == 0) {
                  result = Boolean.FALSE;
               } else {
                  HashMap sessions = notifier.sessions;
                  Integer sessionKey = sessionId;
                  boolean known = sessions.containsKey(sessionKey);
                  boolean hasIntent = false;
                  if (known) {
                     SessionState session = notifier.getSession(sessionId);
                     int status = bundle.getInt(ParcelWriter.key("status", session.packState.name));
                     // For a stale update the incoming status is dropped and the stored status is
                     // re-announced: stored 4 re-sends pack completion, 5 re-sends session
                     // failure, and 6 re-sends a cancel for this pack. Any other stored value does
                     // nothing.
                     if (ParcelWriter.isStale(session.packState.status, status)) {
                        ChunkNotifier.logger.log("Found stale update for session %s with status %d.", sessionKey, session.packState.status);
                        PackState packState = session.packState;
                        String packName = packState.name;
                        int staleStatus = packState.status;
                        if (staleStatus == 4) {
                           notifier.serviceProvider.get().notifyPackCompleted(sessionId, packName);
                        } else if (staleStatus == 5) {
                           notifier.serviceProvider.get().notifySessionFailed(sessionId);
                        } else if (staleStatus == 6) {
                           notifier.serviceProvider.get().cancelPacks(Arrays.asList(new String[]{packName}));
                        }
                     } else {
                        // A fresh status overwrites the stored one before the terminal check, so
                        // the session's own state already holds it.
                        session.packState.status = status;
                        if (ParcelWriter.isTerminal(status)) {
                           // A terminal status hands session removal to runLocked and then reports
                           // the pack name to the completion listener. The chunk flags are not
                           // updated in that case.
                           notifier.runLocked(new SessionRemover(notifier, sessionId));
                           notifier.completionListener.onPackFinished(session.packState.name);
                        } else {
                           // Mark every chunk that already has a delivered intent as transferred
                           for (SliceState slice : session.packState.slices) {
                              List<Intent> intents = bundle.getParcelableArrayList(ParcelWriter.sliceKey("chunk_intents",
                                    session.packState.name, slice.id));
                              if (intents != null) {
                                 // Intents are matched to chunks by position, so intent i marks
                                 // chunk i. A null intent, or one without data, leaves its chunk
                                 // as it was and never clears a chunk marked earlier.
                                 for (int i = 0; i < intents.size(); i++) {
                                    if (intents.get(i) != null && intents.get(i).getData() != null) {
                                       slice.chunks.get(i).transferred = true;
                                    }
                                 }
                              }
                           }
                        }
                     }
                  } else {
                     // For an unseen session the whole pack state is rebuilt from the bundle's
                     // per-pack and per-slice keys.
                     String packName = ChunkNotifier.getPackName(bundle);
                     long version = bundle.getLong(ParcelWriter.key("pack_version", packName));
                     String versionTag = bundle.getString(ParcelWriter.key("pack_version_tag", packName), "");
                     int status = bundle.getInt(ParcelWriter.key("status", packName));
                     long totalBytes = bundle.getLong(ParcelWriter.key("total_bytes_to_download", packName));
                     ArrayList<String> sliceIds = bundle.getStringArrayList(ParcelWriter.key("slice_ids", packName));
                     ArrayList<SliceState> slices = new ArrayList<>();
                     // A missing slice_ids list gives a pack with no slices, and a missing intent
                     // list gives a slice with no chunks.
                     for (String sliceId : sliceIds == null ? Collections.<String>emptyList() : sliceIds) {
                        List<Intent> intents = bundle.getParcelableArrayList(ParcelWriter.sliceKey("chunk_intents", packName, sliceId));
                        ArrayList<ChunkState> chunks = new ArrayList<>();
                        if (intents == null) {
                           intents = Collections.emptyList();
                        }
                        for (Intent intent : intents) {
                           if (intent != null) {
                              // Here any non-null intent counts as transferred, even without data,
                              // unlike the update path above. hasIntent is cleared after each
                              // chunk, so intents [x, null] give chunks true, false.
                              hasIntent = true;
                           }
                           chunks.add(new ChunkState(hasIntent));
                           hasIntent = false;
                        }
                        String hash = bundle.getString(ParcelWriter.sliceKey("uncompressed_hash_sha256", packName, sliceId));
                        long size = bundle.getLong(ParcelWriter.sliceKey("uncompressed_size", packName, sliceId));
                        int patchFormat = bundle.getInt(ParcelWriter.sliceKey("patch_format", packName, sliceId), 0);
                        SliceState slice;
                        // A non-zero patch format is stored with compression 0; otherwise the
                        // compression format is read and patch is stored as 0.
                        if (patchFormat != 0) {
                           slice = new SliceState(sliceId, hash, size, chunks, 0, patchFormat);
                           hasIntent = false;
                        } else {
                           String compressionKey = ParcelWriter.sliceKey("compression_format", packName, sliceId);
                           hasIntent = false;
                           int compressionFormat = bundle.getInt(compressionKey, 0);
                           slice = new SliceState(sliceId, hash, size, chunks, compressionFormat, 0);
                        }
                        slices.add(slice);
                     }
                     PackState packState = new PackState(packName, version, status, totalBytes, slices, versionTag);
                     SessionState session = new SessionState(sessionId, bundle.getInt("app_version_code"), packState);
                     // Keyed by session id; both the new-session and update paths return true.
                     notifier.sessions.put(sessionId, session);
                  }
                  result = Boolean.TRUE;
               }
               return result;
            }
         default:
            {
               // The store is fetched from the listeners provider now, while the source provider
               // is only wrapped by Providers.lazy and not called here.
               Object store = ((Provider) this.listeners).get();
               LazyProvider lazyProvider = Providers.lazy((Provider) this.source);
               return new StoreClient((SettingsStore) store, lazyProvider);
            }
      }
   }

   /**
    * Sends only once the backoff delay for the current retry count has passed since lastRetry.
    * Otherwise it returns false without sending or changing state.
    */
   public final boolean retryAfterDelay(List list) {
      long startTime = System.nanoTime();
      RetryManager timing = (RetryManager) source;
      // The backoff gives milliseconds, and multiplying by 1,000,000 matches nanoTime: 2000 ms
      // becomes 2,000,000,000 ns.
      long delay = ((Backoff) timing.retryState.backoff).getDelayMillis(timing.retryState.retryCount) * 1000000L;

      if (!(startTime - ((RetryManager) source).lastRetry >= delay)) {
         return false;
      }

      if (((EventsFilesSender) listeners).send(list)) {
         RetryManager updated = (RetryManager) source;
         // After a successful send the state is rebuilt from the same backoff and policy without
         // carrying retryCount over, and lastRetry is cleared.
         updated.lastRetry = 0L;
         RetryState previous = updated.retryState;
         updated.retryState = new RetryState((Backoff) previous.backoff, previous.retryPolicy);
         return true;
      }

      RetryManager updated = (RetryManager) source;
      // After a failed send the attempt time is recorded and the count goes up by one (2 becomes
      // 3), so the next check asks the backoff for the delay at the higher count.
      updated.lastRetry = startTime;
      RetryState previous = updated.retryState;
      updated.retryState = new RetryState(
         previous.retryCount + 1,
         (Backoff) previous.backoff,
         previous.retryPolicy);

      return false;
   }

   @Override
   public final Object convert(Object responseBody) throws IOException {
      Object obj;
      ResponseBody responseBody1 = (ResponseBody) responseBody;
      // In this use listeners holds the Gson instance that builds the reader, and source holds the
      // adapter for the target type.
      Gson jsonMapper = (Gson) this.listeners;
      // The reader is cached on the body so later reads reuse it; the charset falls back to
      // UTF-8 when the content type gives none.
      Reader bufferedSource = responseBody1.charStream();
      Objects.requireNonNull(jsonMapper);
      JsonReader reader = jsonMapper.newJsonReader(bufferedSource);

      try {
         TypeAdapter adapter = (TypeAdapter) this.source;
         obj = adapter.read(reader);
         // Any token other than the end of the document means input was left unread, which is rejected.
         if (reader.peek() != JsonToken.END_DOCUMENT) {
            throw new JsonIOException("JSON document was not fully consumed.");
         }
      } finally {
         // The body is closed in finally, so the stream is released whether parsing succeeds, the
         // adapter throws or the trailing-content check fails.
         responseBody1.close();
      }
      return obj;
   }

   /**
    * General constructor: the calling method later decides how listeners and source are cast, and
    * kind matters only to get.
    */
   public TaskHandler(Object listeners, Object source, int kind) {
      this.kind = kind;
      this.listeners = listeners;
      this.source = source;
   }

   @Override
   public final void onCompleted() {
      Failures.raise(this.source);
      throw null;
   }

   @Override
   public final String getCrashlyticsVersion() {
      // In this use listeners is the Context and source is the package name whose manifest
      // meta-data is read.
      PackageManager pm = ((Context) this.listeners).getPackageManager();
      String version = null;
      try {
         BaseBundle metaData =
            pm.getApplicationInfo((String) this.source, 128).metaData;
         if (metaData != null) {
            version = metaData.getString("io.fabric.unity.crashlytics.version");
         }
      } catch (Exception localException) {
      }
      return version;
   }
}
