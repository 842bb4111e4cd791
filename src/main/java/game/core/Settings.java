package game.core;

import javax.microedition.rms.RecordStore;

/**
 * Keeps Game.settingLevel in a record store, so it lasts from one start to the next.
 */
class Settings
{
	public Settings()
	{
		try
		{
			// With false, a store that does not exist yet throws, and settingLevel keeps its
			// default.
			RecordStore store= RecordStore.openRecordStore("settings", false);
			// Record 1 is the first record ever added to the store.
			Game.settingLevel= store.getRecord(1)[0];
			store.closeRecordStore();
		} catch (Exception e) {}
	}
	
	public void save()
	{
		try
		{
			RecordStore store= RecordStore.openRecordStore("settings", true);
			// Only the low 8 bits are kept.
			byte[] data= {(byte) Game.settingLevel};
			if(store.getNumRecords()== 0)
				store.addRecord(data, 0, 1);
			else
				store.setRecord(1, data, 0, 1);
			store.closeRecordStore();
		} catch (Exception e) {}
	}
}
