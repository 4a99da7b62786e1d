/*
 * Persists a set of ActivityTransitionPair values in a preferences store, each converted through
 * ActivityTransitionModel to a JSON string and kept together under one string-set key.
 * saveTransitions replaces the whole stored set and loadTransitions rebuilds it. Both open the
 * store anew each time, and both delete the key when an entry fails to convert.
 */
package com.alvotia.core;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTransitionStore
{
	private static final String logTag = LogTags.forClass( ActivityTransitionStore.class );

	private static final String transitionsSetKey = "transitions_set";

	private final ErrorLogger logger;

	public ActivityTransitionStore( Context context )
	{
		// Stores the context globally, because openTransitionsDb reads it back through AppContext
		// rather than from a field.
		AppContext.setContext( context );
		this.logger = Engine.getErrorReporter();
	}

	/**
	 * On IllegalArgumentException the error is reported and the identical lookup is tried once
	 * more; a second failure propagates to the caller.
	 */
	private PrefsManager.PrefsEditor openTransitionsDb()
	{
		try
		{
			return PrefsManager.getInstance( AppContext.getContext() )
				.get( "com.inlocomedia.android.location.activityRecognition.ActivityTransitionsDb" );
		}
		catch ( IllegalArgumentException e )
		{
			logger.reportError( logTag, e, ConfigFlags.DEFAULT, false );
			return PrefsManager.getInstance( AppContext.getContext() ).get( 
				"com.inlocomedia.android.location.activityRecognition.ActivityTransitionsDb" );
		}
	}

	public void saveTransitions( Set<ActivityTransitionPair> transitions )
	{
		try
		{
			// A HashSet, so two transitions whose JSON text is identical are stored once.
			Set<String> transitionsAsStrings = new HashSet<String>();
			for ( ActivityTransitionPair activityTransition : transitions )
			{
				ActivityTransitionModel transitionModel = new ActivityTransitionModel( activityTransition );
				JSONObject json = transitionModel.toJson();
				transitionsAsStrings.add( !( json instanceof JSONObject ) ? json.toString() : JSONObjectInstrumentation.toString( json ) );
			}
			openTransitionsDb().putSet( transitionsSetKey, transitionsAsStrings ).save();
		}
		catch ( JsonParseException e )
		{
			// A failed conversion deletes the stored set rather than leaving the previous one in
			// place.
			openTransitionsDb().removeKey( transitionsSetKey ).save();
		}
	}

	public Set<ActivityTransitionPair> loadTransitions()
	{
		Set<ActivityTransitionPair> loadedTransitions = new HashSet<ActivityTransitionPair>();
		try
		{
			Set<String> serializedTransitions = openTransitionsDb()
				.getSet( transitionsSetKey, new HashSet<String>() );

			for ( String serializedTransition : serializedTransitions )
			{
				JSONObject json = new JSONObject( serializedTransition );
				ActivityTransitionModel transitionModel = new ActivityTransitionModel( json );
				ActivityTransitionPair transition = transitionModel.toActivityTransition();
				loadedTransitions.add( transition );
			}
		}
		catch ( JsonParseException | JSONException e )
		{
			// One unreadable entry discards the whole key and any transitions already parsed, so
			// the caller gets an empty set.
			openTransitionsDb().removeKey( transitionsSetKey ).save();
			loadedTransitions = new HashSet<ActivityTransitionPair>();
		}
		return loadedTransitions;
	}

}
