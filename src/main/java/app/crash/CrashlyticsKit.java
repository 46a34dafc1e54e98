/*
 * Groups three kits under one Fabric kit. Their instances are built once in the constructor, and
 * getDependencies hands out the same unmodifiable collection on every call. The kit also reports
 * fixed identifier and version strings, and returns no platform object.
 */
package app.crash;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import app.answers.events.EventsKit;

import app.metadata.MetadataCollector;

import app.report.ReportKit;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.KitGroup;

public final class CrashlyticsKit extends Kit implements KitGroup {

	public final MetadataCollector metadataCollector;

	public final Collection<? extends Kit> dependencies;

	public CrashlyticsKit() {
		super();
		EventsKit eventsKit = new EventsKit();
		ReportKit reportKit = new ReportKit();
		this.metadataCollector = new MetadataCollector();
		// The metadata collector is kept in its own field as well as in the list, so it can be
		// reached directly.
		dependencies = Collections.unmodifiableCollection(Arrays.asList(eventsKit, reportKit, metadataCollector));
	}

	@Override
	public final Collection<? extends Kit> getDependencies() {
		return dependencies;
	}

	@Override
	public final Object getPlatform() {
		return null;
	}

	@Override
	public final String getIdentifier() {
		return "com.crashlytics.sdk.android:crashlytics";
	}

	@Override
	public final String getVersion() {
		return "2.10.1.34";
	}
}
