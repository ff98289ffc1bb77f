/*
 * Stand-in for the ad SDK's downloader: only the media type that FImages names.
 */
package com.smaato.SOMA;

public class AdDownloader
{
    public enum MediaType { ALL }
}
