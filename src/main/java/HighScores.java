/*
 * Keeps a ten-entry ranking in two record stores, one for names and one for scores as decimal
 * text, each record a single UTF string. Entry i sits in record i+1 of both stores, and the
 * constructor seeds them with defaults when the name store is empty. The load methods read records
 * 1 to 10, saveRanking overwrites them in place, and closeStores closes both stores. Exceptions
 * are swallowed, so a failure leaves defaults or a partly filled result.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class HighScores
{
   private RecordStore nameStore;
   private RecordStore scoreStore = null;
   RecordEnumeration enumerator = null;

   public HighScores()
   {
      try
      {
         nameStore = RecordStore.openRecordStore("ranking", true);
         scoreStore = RecordStore.openRecordStore("ranking2", true);
         enumerator = nameStore.enumerateRecords(null, null, true);

         // Only the name store is checked; the score store is assumed to be seeded along with it.
         if (!enumerator.hasNextElement())
            this.fillDefaults();
      }
      catch (Exception ex)
      {}
   }

   /**
    * A new record store hands out IDs from 1 upward, so these ten adds become records 1 to 10,
    * which the other methods address directly.
    */
   private void fillDefaults()
   {
      try
      {
         for (int i = 0; i < 10; i++)
         {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bs);
            ds.writeUTF("mBounce");

            byte[] b = bs.toByteArray();
            nameStore.addRecord(b, 0, b.length);

            bs.close();
            ds.flush();
         }

         for (int i = 0; i < 10; i++)
         {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bs);
            ds.writeUTF("0");

            byte[] b = bs.toByteArray();
            scoreStore.addRecord(b, 0, b.length);

            bs.close();
            ds.flush();
         }
      }
      catch (Exception ex)
      {}
   }

   public int[] loadScores()
   {
      // Zeros let a failed read end early with the rest still zero; if record 4 is missing,
      // entries 0 to 2 are read and 3 to 9 stay 0.
      int[] scores = {0,0,0,0,0,0,0,0,0,0};

      try
      {
         for (int i = 0; i < 10; i++)
         {
            ByteArrayInputStream bs = new ByteArrayInputStream(scoreStore.getRecord(i + 1));
            DataInputStream ds = new DataInputStream(bs);
            scores[i] = Integer.parseInt(ds.readUTF());
         }

         return scores;
      }
      catch (Exception ex)
      {}

      return scores;
   }

   public String[] loadNames()
   {
      String[] names = new String[10];

      try
      {
         for (int i = 0; i < 10; i++)
         {
            ByteArrayInputStream bs = new ByteArrayInputStream(nameStore.getRecord(i + 1));
            DataInputStream ds = new DataInputStream(bs);
            names[i] = ds.readUTF();
         }

         return names;
      }
      catch (Exception ex)
      {}

      return names;
   }

   /**
    * Both arrays need at least ten entries, and records 1 to 10 must exist. A null name makes
    * writeUTF throw, which stops the loop there and skips every score.
    */
   public void saveRanking(int[] scores, String[] names)
   {
      try
      {
         for (int i = 0; i < 10; i++)
         {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bs);
            ds.writeUTF(names[i]);

            byte[] b = bs.toByteArray();
            nameStore.setRecord(1 + i, b, 0, b.length);

            bs.close();
            ds.flush();
         }

         for (int i = 0; i < 10; i++)
         {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bs);
            ds.writeUTF("" + scores[i]);

            byte[] b = bs.toByteArray();
            scoreStore.setRecord(1 + i, b, 0, b.length);

            bs.close();
            ds.flush();
         }
      }
      catch (Exception ex)
      {}
   }

   public void closeStores()
   {
      try
      {
         nameStore.closeRecordStore();
         scoreStore.closeRecordStore();
         enumerator.destroy();
      }
      catch (Exception ex)
      {}
   }
}
