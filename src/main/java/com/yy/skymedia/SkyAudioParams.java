/*
 * Converts between sample frames, byte counts and seconds for interleaved audio, using the format
 * code, channel count and sample rate. The defaults give 2 bytes per channel, stereo, at 44100 Hz.
 */
package com.yy.skymedia;

/** audio params */
public class SkyAudioParams
{
    public int format = 1;
    public int channelCount = 2; //2 channels for stereo
    public int sampleRate = 44100;

    public int bytesFromSamples(int samples) {
        // With the defaults, 1024 samples × 2 channels × 2 bytes = 4096 bytes.
        return samples * channelCount * bytesPerSamplePerChannel();
    }

    public int samplesFromBytes(int bytes) {
        // Integer division drops a partial frame: 4097 bytes gives 1024 samples.
        return bytes / (channelCount * bytesPerSamplePerChannel());
    }

    public int bytesFromTime(double time) {
        return samplesFromTime(time) * channelCount * bytesPerSamplePerChannel();
    }

    public double timeFromBytes(int bytes) {
        // Goes through whole samples, so a partial frame of bytes does not count toward the time.
        return samplesFromBytes(bytes) / (double)sampleRate;
    }

    public int samplesFromTime(double time) {
        // Rounds half up to the nearest sample. For example, 0.5 s × 44100 gives 22050, while
        // 0.00001 s gives floor(0.941), which is 0.
        return (int)Math.floor(time*sampleRate + 0.5);
    }

    public double timeFromSamples(int samples) {
        return samples / (double)sampleRate;
    }

    public int bytesPerSamplePerChannel() {
        int bytesPerSamplePerChannel = 0;
        // Byte width per format code; any code outside 0 to 5 yields 0.
        switch (format) {
            case 0:
                bytesPerSamplePerChannel = 1;
                break;
            case 1:
                bytesPerSamplePerChannel = 2;
                break;
            case 2:
                bytesPerSamplePerChannel = 4;
                break;
            case 3:
                bytesPerSamplePerChannel = 8;
                break;
            case 4:
                bytesPerSamplePerChannel = 4;
                break;
            case 5:
                bytesPerSamplePerChannel = 8;
                break;
            default:
                bytesPerSamplePerChannel = 0;
                break;
        }
        return bytesPerSamplePerChannel;
    }
}
