import ca.syberia.miniSeed.DataRecord;
import ca.syberia.miniSeed.MiniSeed;
import ca.syberia.util.seismic.FloatingSampleRate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Encodes 600 samples into 512-byte Steim1 records, writes them to the file named on the command
 * line, then reads the file back record by record.
 * Run after the build: java -cp target/classes examples/Example.java out.mseed
 */
public class Example {

  public static void main(final String[] args) throws IOException {
    final int[] samples = new int[600];
    for (int i = 0; i < samples.length; i++) {
      samples[i] = (int) (1000 * Math.sin(i / 10.0)) + i * i;
    }
    final double startTime = 1115121600.5; // 2005, day 123, 12:00:00.5 UTC
    final byte[] written = MiniSeed.encode(samples, FloatingSampleRate.get(40f), samples.length, "XX",
        "STA01", "BHZ", startTime, 512).toByteArray();
    try (FileOutputStream file = new FileOutputStream(args[0])) {
      file.write(written);
    }

    final byte[] bytes = Files.readAllBytes(Paths.get(args[0]));
    for (int offset = 0; offset < bytes.length;) {
      final byte[] rest = Arrays.copyOfRange(bytes, offset, bytes.length);
      final int recordSize = MiniSeed.getRecordSize(rest);
      final DataRecord record = MiniSeed.decode(Arrays.copyOf(rest, recordSize));
      final double[] first = Arrays.copyOf(record.getSamples(), 5);
      System.out.println(record.getComponentId().getStation() + " " + record.getComponentId().getChannel()
          + " start " + record.getRecordStartTime() + " rate " + record.getSampleRate() + " samples "
          + record.getNumberSamples() + " first " + Arrays.toString(first));
      offset += recordSize;
    }
  }
}
