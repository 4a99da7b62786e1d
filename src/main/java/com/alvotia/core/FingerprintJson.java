/*
 * Converts a MatcherResult to and from JSON, mapping source to fingerprint_id, score to confidence
 * and id to type, with optional nested detection_metadata; a JSONException in either direction is
 * rethrown as JsonParseException.
 */
package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class FingerprintJson
{
	public static JSONObject toJson( MatcherResult r ) throws JsonParseException
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put( "fingerprint_id", r.source );
			json.put( "confidence", r.score );
			json.put( "type", r.id );
			DetectionMetadata state = r.state;
			if ( state != null )
				json.put( "detection_metadata", state.toJson() );
			return json;
		}
		catch( JSONException e )
		{
			throw new JsonParseException( "Failed to parse json: " + e .getMessage(), e );
		}
	}

	public static void fromJson( MatcherResult output, JSONObject json ) throws JsonParseException
	{
		try
		{
			// Each key is applied only when present and non-null, so absent keys leave the
			// output's existing values untouched.
			if ( !json.isNull( "fingerprint_id" ) )
				output.source = json.getString( "fingerprint_id" );
			if ( !json.isNull( "confidence" ) )
				output.score = json.getDouble( "confidence" );
			if ( !json.isNull( "type" ) )
				output.id = json.getString( "type" );
			if ( !json.isNull( "detection_metadata" ) )
			{
				// A fresh DetectionMetadata replaces any existing one before it is filled.
				output.state = new DetectionMetadata();
				output.state.fromJson( json.getJSONObject( "detection_metadata" ) );
			}
		}
		catch( JSONException e )
		{
			throw new JsonParseException( "Failed to parse json: " + e.getMessage(), e );
		}
	}
}
