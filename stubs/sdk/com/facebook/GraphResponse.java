// Stand-in for the Facebook Android SDK (core): GraphResponse, handed along with the JSON object of the stand-in
// Graph "me" request (which is null when the token's account is not the one named by the setting); callers read
// only the JSON object, so the stand-in carries nothing.
package com.facebook;

public class GraphResponse {
}
