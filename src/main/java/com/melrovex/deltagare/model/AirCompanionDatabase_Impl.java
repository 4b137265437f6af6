/*
 * Builds and runs the app's SQLite schema of ten tables, linked by foreign keys with cascading
 * deletes, and hands out data access objects that all share this database. When the database is
 * built, createOpenHelper wraps a schema delegate in RoomOpenHelper. On first open that delegate
 * creates every table and index. After creation or migration it checks the live schema against
 * expected table descriptions. On every open it switches foreign keys on and starts change
 * tracking. Each DAO accessor lazily creates one instance under this object's lock, and
 * clearAllTables empties all tables in one transaction while keeping the schema.
 */
package com.melrovex.deltagare.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.melrovex.deltagare.model.bubble.BubbleDao;
import com.melrovex.deltagare.model.bubble.BubbleDao_Impl;
import com.melrovex.deltagare.model.calendarEvents.CalendarEventsDao;
import com.melrovex.deltagare.model.calendarEvents.CalendarEventsDao_Impl;
import com.melrovex.deltagare.model.calendarTracks.CalendarTracksDao;
import com.melrovex.deltagare.model.calendarTracks.CalendarTracksDao_Impl;
import com.melrovex.deltagare.model.calendarTracksWithEvents.CalendarTracksWithEventsDao;
import com.melrovex.deltagare.model.calendarTracksWithEvents.CalendarTracksWithEventsDao_Impl;
import com.melrovex.deltagare.model.eventDay.EventDayDao;
import com.melrovex.deltagare.model.eventDay.EventDayDao_Impl;
import com.melrovex.deltagare.model.listrow.ListRowDao;
import com.melrovex.deltagare.model.listrow.ListRowDao_Impl;
import com.melrovex.deltagare.model.messages.MessagesDao;
import com.melrovex.deltagare.model.messages.MessagesDao_Impl;
import com.melrovex.deltagare.model.navigation.NavigationDao;
import com.melrovex.deltagare.model.navigation.NavigationDao_Impl;
import com.melrovex.deltagare.model.project.ProjectDao;
import com.melrovex.deltagare.model.project.ProjectDao_Impl;
import com.melrovex.deltagare.model.structureElement.StructureElementDao;
import com.melrovex.deltagare.model.structureElement.StructureElementDao_Impl;
import com.melrovex.deltagare.model.tabs.TabsDao;
import com.melrovex.deltagare.model.tabs.TabsDao_Impl;
import com.melrovex.deltagare.model.tabsWithBubbles.TabsWithBubblesDao;
import com.melrovex.deltagare.model.tabsWithBubbles.TabsWithBubblesDao_Impl;
import com.melrovex.kauevent.model.calendarDayWithEvents.CalendarDayWithEventsDao;
import com.melrovex.kauevent.model.calendarDayWithEvents.CalendarDayWithEventsDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete AirCompanionDatabase with one volatile field per DAO accessor below. Every DAO instance
 * is constructed with this database and runs its queries through it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AirCompanionDatabase_Impl extends AirCompanionDatabase {
  // Each DAO field starts null and its accessor fills it at most once, under this object's lock.
  // Volatile makes a fully constructed DAO visible to threads that read the field without taking
  // the lock.
  private volatile BubbleDao _bubbleDao;

  // Backs calendarDao(), whose method name differs from the CalendarEventsDao type it returns.
  private volatile CalendarEventsDao _calendarEventsDao;

  // Backs listRowDao().
  private volatile ListRowDao _listRowDao;

  // Backs messagesDao().
  private volatile MessagesDao _messagesDao;

  // Backs navigationDao().
  private volatile NavigationDao _navigationDao;

  // Backs projectDao().
  private volatile ProjectDao _projectDao;

  // Backs structureElementDao().
  private volatile StructureElementDao _structureElementDao;

  // Backs tabsDao().
  private volatile TabsDao _tabsDao;

  // Backs tabsWithBubblesDao(), which has no table of the same name in the schema below.
  private volatile TabsWithBubblesDao _tabsWithBubblesDao;

  // Backs tracksDao(), which reads and writes tracks_table.
  private volatile CalendarTracksDao _calendarTracksDao;

  // Backs eventDayDao().
  private volatile EventDayDao _eventDayDao;

  // Backs calendarTracksEvents().
  private volatile CalendarTracksWithEventsDao _calendarTracksWithEventsDao;

  // Backs calendarDaysEvents(). Its type is imported from the com.melrovex.kauevent package,
  // unlike every other DAO here.
  private volatile CalendarDayWithEventsDao _calendarDayWithEventsDao;

  // Room calls this while building the database. It joins the schema delegate to RoomOpenHelper,
  // which decides on each open whether to create, migrate or only check the file. It then asks the
  // configured factory for the actual SupportSQLiteOpenHelper, created under the configured file
  // name.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The two strings passed after the delegate are the
    // identity hash and the legacy hash that RoomOpenHelper compares with the value stored in
    // room_master_table. A mismatch makes the open fail instead of reading a file whose schema
    // differs from this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs for a brand new file, before onCreate. IF NOT EXISTS on each statement keeps a
      // repeated run from failing on tables or indexes that already exist.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // bubble_table names project_table as its parent even though that table is created further
        // down. SQLite resolves a parent table only when rows are written, so the order of
        // creation does not matter. Deleting a project deletes its bubbles, and that cascades on
        // into listRow, messages, tab, tracks and eventDay rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bubble_table` (`id_bubble` TEXT NOT NULL, `id_project` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, `position` INTEGER NOT NULL, `color` TEXT NOT NULL, `textColor` TEXT NOT NULL, `backgroundColor` TEXT NOT NULL, `params` INTEGER NOT NULL, `tab_id` TEXT NOT NULL, `link` TEXT NOT NULL, `textBatch` TEXT NOT NULL, `id_batch` TEXT NOT NULL, `calendarType` TEXT NOT NULL, `presentationInformation` TEXT NOT NULL, `visibility` INTEGER NOT NULL, PRIMARY KEY(`id_bubble`), FOREIGN KEY(`id_project`) REFERENCES `project_table`(`id_project`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexing the child column lets cascading deletes and lookups by project find matching
        // bubbles without scanning the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bubble_table_id_project` ON `bubble_table` (`id_project`)");
        // An event has two parents, a track and a day, and deleting either one deletes the event.
        // eventDayDay points at dayEvent, which is the primary key of eventDay_table. This meets
        // SQLite's rule that a parent key must be primary or unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calendarEvents_table` (`id` TEXT NOT NULL, `id_event` TEXT NOT NULL, `id_track` TEXT NOT NULL, `track_title` TEXT NOT NULL, `title` TEXT NOT NULL, `eventDayDay` TEXT NOT NULL, `eventStart` INTEGER NOT NULL, `eventEnd` INTEGER NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id_track`) REFERENCES `tracks_table`(`id_track`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`eventDayDay`) REFERENCES `eventDay_table`(`dayEvent`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index for the id_track foreign key, used when a track's events are cascaded or queried.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calendarEvents_table_id_track` ON `calendarEvents_table` (`id_track`)");
        // Index for the eventDayDay foreign key, used when a day's events are cascaded or queried.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calendarEvents_table_eventDayDay` ON `calendarEvents_table` (`eventDayDay`)");
        // List rows belong to one bubble and are removed with it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `listRow_table` (`id_listRow` TEXT NOT NULL, `id_bubble` TEXT NOT NULL, `position` INTEGER NOT NULL, `content` TEXT NOT NULL, `description` TEXT NOT NULL, PRIMARY KEY(`id_listRow`), FOREIGN KEY(`id_bubble`) REFERENCES `bubble_table`(`id_bubble`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_listRow_table_id_bubble` ON `listRow_table` (`id_bubble`)");
        // Messages belong to one bubble. A second index on type follows on the next lines so both
        // columns can be searched without a table scan.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages_table` (`idMsg` TEXT NOT NULL, `id_bubble` TEXT NOT NULL, `messageFrom` TEXT NOT NULL, `subject` TEXT NOT NULL, `body` TEXT NOT NULL, `dateTimeCreated` TEXT NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`idMsg`), FOREIGN KEY(`id_bubble`) REFERENCES `bubble_table`(`id_bubble`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_table_id_bubble` ON `messages_table` (`id_bubble`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_table_type` ON `messages_table` (`type`)");
        // navigation_table has no foreign key, so no cascade from projects or bubbles ever reaches
        // its rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `navigation_table` (`actualNavigation` TEXT NOT NULL, `id_structure` TEXT NOT NULL, `actualStructure` TEXT NOT NULL, `linkedElement` TEXT NOT NULL, `style` TEXT NOT NULL, `sebasLinked` TEXT NOT NULL, PRIMARY KEY(`actualNavigation`))");
        // project_table is the root of the cascade chain and has no parent of its own.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `project_table` (`id_project` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, PRIMARY KEY(`id_project`))");
        // structureElement_table also stands alone, with no foreign keys and no extra index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `structureElement_table` (`id_element` TEXT NOT NULL, `position` INTEGER NOT NULL, `structConstraint` TEXT NOT NULL, `type` TEXT NOT NULL, `style` TEXT NOT NULL, PRIMARY KEY(`id_element`))");
        // The primary key id_tab is also the foreign key to bubble_table. A tab row therefore
        // shares its bubble's id, at most one tab exists per bubble, and the primary key already
        // provides the index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_table` (`id_tab` TEXT NOT NULL, `id_project` TEXT NOT NULL, `project_title` TEXT NOT NULL, PRIMARY KEY(`id_tab`), FOREIGN KEY(`id_tab`) REFERENCES `bubble_table`(`id_bubble`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Tracks are keyed by id_track and hang off a bubble, so deleting a bubble removes its
        // tracks and, through calendarEvents_table, their events.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tracks_table` (`id_bubble` TEXT NOT NULL, `id_track` TEXT NOT NULL, `tittle` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id_track`), FOREIGN KEY(`id_bubble`) REFERENCES `bubble_table`(`id_bubble`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tracks_table_id_bubble` ON `tracks_table` (`id_bubble`)");
        // Days are keyed by the dayEvent text alone, so any given day value can appear only once
        // in the whole table, even across different bubbles.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `eventDay_table` (`id_bubble` TEXT NOT NULL, `dayEvent` TEXT NOT NULL, PRIMARY KEY(`dayEvent`), FOREIGN KEY(`id_bubble`) REFERENCES `bubble_table`(`id_bubble`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_eventDay_table_id_bubble` ON `eventDay_table` (`id_bubble`)");
        // Room's bookkeeping table that holds the schema identity hash checked on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id overwrites the single bookkeeping row rather than
        // adding a second one when creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9424cf0d21b72ec8386e8bf657df72ee')");
      }

      // Used when Room falls back to destructive migration. It drops every entity table and leaves
      // room_master_table in place, then notifies callbacks so they can react to the lost data.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `bubble_table`");
        _db.execSQL("DROP TABLE IF EXISTS `calendarEvents_table`");
        _db.execSQL("DROP TABLE IF EXISTS `listRow_table`");
        _db.execSQL("DROP TABLE IF EXISTS `messages_table`");
        _db.execSQL("DROP TABLE IF EXISTS `navigation_table`");
        _db.execSQL("DROP TABLE IF EXISTS `project_table`");
        _db.execSQL("DROP TABLE IF EXISTS `structureElement_table`");
        _db.execSQL("DROP TABLE IF EXISTS `tab_table`");
        _db.execSQL("DROP TABLE IF EXISTS `tracks_table`");
        _db.execSQL("DROP TABLE IF EXISTS `eventDay_table`");
        // mCallbacks is null when the builder registered no callbacks. An indexed loop walks the
        // list in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, after createAllTables has built a new file, so registered callbacks can seed
      // initial data into existing tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks are notified in registration order; nothing happens when none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class keeps this connection for its own transaction and query helpers.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection. It must come before any write that observers
        // should hear about.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so they see foreign keys enabled and tracking ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step and removes full-text sync triggers so migrations can alter
      // tables freely.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Describes all ten tables as the entities expect them, reads each table's real shape from
      // the file, and compares the two. The first mismatch returns an invalid result naming the
      // table, the entity class and both descriptions, and the remaining tables are not checked.
      // RoomOpenHelper uses this check after creation or migration.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are the name, the declared type, the not-null flag, the column's place
        // in the primary key (1 for the first key column, 0 if not in the key), a null default and
        // the origin. The capacity of 16 matches bubble_table's sixteen columns and is only a
        // sizing hint.
        final HashMap<String, TableInfo.Column> _columnsBubbleTable = new HashMap<String, TableInfo.Column>(16);
        // id_bubble is the sole primary key column, so only it carries position 1.
        _columnsBubbleTable.put("id_bubble", new TableInfo.Column("id_bubble", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("id_project", new TableInfo.Column("id_project", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("textColor", new TableInfo.Column("textColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("params", new TableInfo.Column("params", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("tab_id", new TableInfo.Column("tab_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("textBatch", new TableInfo.Column("textBatch", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("id_batch", new TableInfo.Column("id_batch", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("calendarType", new TableInfo.Column("calendarType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("presentationInformation", new TableInfo.Column("presentationInformation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBubbleTable.put("visibility", new TableInfo.Column("visibility", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns. They must spell the same rules as the CREATE
        // statement or validation fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBubbleTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBubbleTable.add(new TableInfo.ForeignKey("project_table", "CASCADE", "NO ACTION", Arrays.asList("id_project"), Arrays.asList("id_project")));
        // The false flag marks the index as not unique. The last list gives one sort order per
        // indexed column.
        final HashSet<TableInfo.Index> _indicesBubbleTable = new HashSet<TableInfo.Index>(1);
        _indicesBubbleTable.add(new TableInfo.Index("index_bubble_table_id_project", false, Arrays.asList("id_project"), Arrays.asList("ASC")));
        final TableInfo _infoBubbleTable = new TableInfo("bubble_table", _columnsBubbleTable, _foreignKeysBubbleTable, _indicesBubbleTable);
        // Reads the columns, foreign keys and indexes that the file really holds for this table.
        final TableInfo _existingBubbleTable = TableInfo.read(_db, "bubble_table");
        // Any difference in columns, foreign keys or indexes counts as a mismatch and stops
        // validation here.
        if (!_infoBubbleTable.equals(_existingBubbleTable)) {
          return new RoomOpenHelper.ValidationResult(false, "bubble_table(com.melrovex.deltagare.model.bubble.Bubble).\n"
                  + " Expected:\n" + _infoBubbleTable + "\n"
                  + " Found:\n" + _existingBubbleTable);
        }
        // calendarEvents_table expects nine columns with id as its only key column.
        final HashMap<String, TableInfo.Column> _columnsCalendarEventsTable = new HashMap<String, TableInfo.Column>(9);
        _columnsCalendarEventsTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventsTable.put("id_event", new TableInfo.Column("id_event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventsTable.put("id_track", new TableInfo.Column("id_track", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventsTable.put("track_title", new TableInfo.Column("track_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventsTable.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventsTable.put("eventDayDay", new TableInfo.Column("eventDayDay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventsTable.put("eventStart", new TableInfo.Column("eventStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventsTable.put("eventEnd", new TableInfo.Column("eventEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalendarEventsTable.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The two foreign keys sit in a set, so the order in which they are added does not affect
        // the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEventsTable = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCalendarEventsTable.add(new TableInfo.ForeignKey("tracks_table", "CASCADE", "NO ACTION", Arrays.asList("id_track"), Arrays.asList("id_track")));
        // Child column eventDayDay is paired with parent column dayEvent by list position, since
        // their names differ.
        _foreignKeysCalendarEventsTable.add(new TableInfo.ForeignKey("eventDay_table", "CASCADE", "NO ACTION", Arrays.asList("eventDayDay"), Arrays.asList("dayEvent")));
        // Two non-unique indexes are expected, one per foreign key column.
        final HashSet<TableInfo.Index> _indicesCalendarEventsTable = new HashSet<TableInfo.Index>(2);
        _indicesCalendarEventsTable.add(new TableInfo.Index("index_calendarEvents_table_id_track", false, Arrays.asList("id_track"), Arrays.asList("ASC")));
        _indicesCalendarEventsTable.add(new TableInfo.Index("index_calendarEvents_table_eventDayDay", false, Arrays.asList("eventDayDay"), Arrays.asList("ASC")));
        final TableInfo _infoCalendarEventsTable = new TableInfo("calendarEvents_table", _columnsCalendarEventsTable, _foreignKeysCalendarEventsTable, _indicesCalendarEventsTable);
        final TableInfo _existingCalendarEventsTable = TableInfo.read(_db, "calendarEvents_table");
        if (!_infoCalendarEventsTable.equals(_existingCalendarEventsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "calendarEvents_table(com.melrovex.deltagare.model.calendarEvents.CalendarEvents).\n"
                  + " Expected:\n" + _infoCalendarEventsTable + "\n"
                  + " Found:\n" + _existingCalendarEventsTable);
        }
        // listRow_table expects five columns keyed by id_listRow.
        final HashMap<String, TableInfo.Column> _columnsListRowTable = new HashMap<String, TableInfo.Column>(5);
        _columnsListRowTable.put("id_listRow", new TableInfo.Column("id_listRow", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListRowTable.put("id_bubble", new TableInfo.Column("id_bubble", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListRowTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListRowTable.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListRowTable.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Its one foreign key cascades from bubble_table through id_bubble.
        final HashSet<TableInfo.ForeignKey> _foreignKeysListRowTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysListRowTable.add(new TableInfo.ForeignKey("bubble_table", "CASCADE", "NO ACTION", Arrays.asList("id_bubble"), Arrays.asList("id_bubble")));
        final HashSet<TableInfo.Index> _indicesListRowTable = new HashSet<TableInfo.Index>(1);
        _indicesListRowTable.add(new TableInfo.Index("index_listRow_table_id_bubble", false, Arrays.asList("id_bubble"), Arrays.asList("ASC")));
        final TableInfo _infoListRowTable = new TableInfo("listRow_table", _columnsListRowTable, _foreignKeysListRowTable, _indicesListRowTable);
        final TableInfo _existingListRowTable = TableInfo.read(_db, "listRow_table");
        if (!_infoListRowTable.equals(_existingListRowTable)) {
          return new RoomOpenHelper.ValidationResult(false, "listRow_table(com.melrovex.deltagare.model.listrow.ListRow).\n"
                  + " Expected:\n" + _infoListRowTable + "\n"
                  + " Found:\n" + _existingListRowTable);
        }
        // messages_table expects seven columns keyed by idMsg.
        final HashMap<String, TableInfo.Column> _columnsMessagesTable = new HashMap<String, TableInfo.Column>(7);
        _columnsMessagesTable.put("idMsg", new TableInfo.Column("idMsg", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessagesTable.put("id_bubble", new TableInfo.Column("id_bubble", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessagesTable.put("messageFrom", new TableInfo.Column("messageFrom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessagesTable.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessagesTable.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessagesTable.put("dateTimeCreated", new TableInfo.Column("dateTimeCreated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessagesTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessagesTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMessagesTable.add(new TableInfo.ForeignKey("bubble_table", "CASCADE", "NO ACTION", Arrays.asList("id_bubble"), Arrays.asList("id_bubble")));
        // Both indexes, on id_bubble and on type, must exist in the file.
        final HashSet<TableInfo.Index> _indicesMessagesTable = new HashSet<TableInfo.Index>(2);
        _indicesMessagesTable.add(new TableInfo.Index("index_messages_table_id_bubble", false, Arrays.asList("id_bubble"), Arrays.asList("ASC")));
        _indicesMessagesTable.add(new TableInfo.Index("index_messages_table_type", false, Arrays.asList("type"), Arrays.asList("ASC")));
        final TableInfo _infoMessagesTable = new TableInfo("messages_table", _columnsMessagesTable, _foreignKeysMessagesTable, _indicesMessagesTable);
        final TableInfo _existingMessagesTable = TableInfo.read(_db, "messages_table");
        if (!_infoMessagesTable.equals(_existingMessagesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "messages_table(com.melrovex.deltagare.model.messages.Messages).\n"
                  + " Expected:\n" + _infoMessagesTable + "\n"
                  + " Found:\n" + _existingMessagesTable);
        }
        // navigation_table is keyed by actualNavigation.
        final HashMap<String, TableInfo.Column> _columnsNavigationTable = new HashMap<String, TableInfo.Column>(6);
        _columnsNavigationTable.put("actualNavigation", new TableInfo.Column("actualNavigation", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNavigationTable.put("id_structure", new TableInfo.Column("id_structure", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNavigationTable.put("actualStructure", new TableInfo.Column("actualStructure", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNavigationTable.put("linkedElement", new TableInfo.Column("linkedElement", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNavigationTable.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNavigationTable.put("sebasLinked", new TableInfo.Column("sebasLinked", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the real table must also have no foreign keys and no indexes for the
        // check to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNavigationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNavigationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNavigationTable = new TableInfo("navigation_table", _columnsNavigationTable, _foreignKeysNavigationTable, _indicesNavigationTable);
        final TableInfo _existingNavigationTable = TableInfo.read(_db, "navigation_table");
        if (!_infoNavigationTable.equals(_existingNavigationTable)) {
          return new RoomOpenHelper.ValidationResult(false, "navigation_table(com.melrovex.deltagare.model.navigation.Navigation).\n"
                  + " Expected:\n" + _infoNavigationTable + "\n"
                  + " Found:\n" + _existingNavigationTable);
        }
        // project_table expects three columns, no foreign keys and no indexes.
        final HashMap<String, TableInfo.Column> _columnsProjectTable = new HashMap<String, TableInfo.Column>(3);
        _columnsProjectTable.put("id_project", new TableInfo.Column("id_project", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProjectTable.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProjectTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProjectTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProjectTable = new TableInfo("project_table", _columnsProjectTable, _foreignKeysProjectTable, _indicesProjectTable);
        final TableInfo _existingProjectTable = TableInfo.read(_db, "project_table");
        if (!_infoProjectTable.equals(_existingProjectTable)) {
          return new RoomOpenHelper.ValidationResult(false, "project_table(com.melrovex.deltagare.model.project.Project).\n"
                  + " Expected:\n" + _infoProjectTable + "\n"
                  + " Found:\n" + _existingProjectTable);
        }
        // structureElement_table is keyed by id_element and likewise has empty foreign key and
        // index sets.
        final HashMap<String, TableInfo.Column> _columnsStructureElementTable = new HashMap<String, TableInfo.Column>(5);
        _columnsStructureElementTable.put("id_element", new TableInfo.Column("id_element", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStructureElementTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStructureElementTable.put("structConstraint", new TableInfo.Column("structConstraint", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStructureElementTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStructureElementTable.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStructureElementTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStructureElementTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStructureElementTable = new TableInfo("structureElement_table", _columnsStructureElementTable, _foreignKeysStructureElementTable, _indicesStructureElementTable);
        final TableInfo _existingStructureElementTable = TableInfo.read(_db, "structureElement_table");
        if (!_infoStructureElementTable.equals(_existingStructureElementTable)) {
          return new RoomOpenHelper.ValidationResult(false, "structureElement_table(com.melrovex.deltagare.model.structureElement.StructureElement).\n"
                  + " Expected:\n" + _infoStructureElementTable + "\n"
                  + " Found:\n" + _existingStructureElementTable);
        }
        // tab_table expects id_tab as its key column.
        final HashMap<String, TableInfo.Column> _columnsTabTable = new HashMap<String, TableInfo.Column>(3);
        _columnsTabTable.put("id_tab", new TableInfo.Column("id_tab", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabTable.put("id_project", new TableInfo.Column("id_project", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabTable.put("project_title", new TableInfo.Column("project_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabTable = new HashSet<TableInfo.ForeignKey>(1);
        // Pairs id_tab with id_bubble, the same one-to-one link the CREATE statement sets up.
        _foreignKeysTabTable.add(new TableInfo.ForeignKey("bubble_table", "CASCADE", "NO ACTION", Arrays.asList("id_tab"), Arrays.asList("id_bubble")));
        // No explicit index is expected, since only the primary key covers id_tab.
        final HashSet<TableInfo.Index> _indicesTabTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabTable = new TableInfo("tab_table", _columnsTabTable, _foreignKeysTabTable, _indicesTabTable);
        final TableInfo _existingTabTable = TableInfo.read(_db, "tab_table");
        if (!_infoTabTable.equals(_existingTabTable)) {
          return new RoomOpenHelper.ValidationResult(false, "tab_table(com.melrovex.deltagare.model.tabs.Tabs).\n"
                  + " Expected:\n" + _infoTabTable + "\n"
                  + " Found:\n" + _existingTabTable);
        }
        // id_bubble is listed first, but id_track is the one with key position 1, since map order
        // is irrelevant and only the values count.
        final HashMap<String, TableInfo.Column> _columnsTracksTable = new HashMap<String, TableInfo.Column>(4);
        _columnsTracksTable.put("id_bubble", new TableInfo.Column("id_bubble", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracksTable.put("id_track", new TableInfo.Column("id_track", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracksTable.put("tittle", new TableInfo.Column("tittle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTracksTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The single foreign key cascades from bubble_table through id_bubble.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTracksTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTracksTable.add(new TableInfo.ForeignKey("bubble_table", "CASCADE", "NO ACTION", Arrays.asList("id_bubble"), Arrays.asList("id_bubble")));
        final HashSet<TableInfo.Index> _indicesTracksTable = new HashSet<TableInfo.Index>(1);
        _indicesTracksTable.add(new TableInfo.Index("index_tracks_table_id_bubble", false, Arrays.asList("id_bubble"), Arrays.asList("ASC")));
        final TableInfo _infoTracksTable = new TableInfo("tracks_table", _columnsTracksTable, _foreignKeysTracksTable, _indicesTracksTable);
        final TableInfo _existingTracksTable = TableInfo.read(_db, "tracks_table");
        if (!_infoTracksTable.equals(_existingTracksTable)) {
          return new RoomOpenHelper.ValidationResult(false, "tracks_table(com.melrovex.deltagare.model.calendarTracks.CalendarTracks).\n"
                  + " Expected:\n" + _infoTracksTable + "\n"
                  + " Found:\n" + _existingTracksTable);
        }
        // eventDay_table has two columns, with dayEvent as the key column.
        final HashMap<String, TableInfo.Column> _columnsEventDayTable = new HashMap<String, TableInfo.Column>(2);
        _columnsEventDayTable.put("id_bubble", new TableInfo.Column("id_bubble", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEventDayTable.put("dayEvent", new TableInfo.Column("dayEvent", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The day rows cascade from bubble_table through id_bubble.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventDayTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEventDayTable.add(new TableInfo.ForeignKey("bubble_table", "CASCADE", "NO ACTION", Arrays.asList("id_bubble"), Arrays.asList("id_bubble")));
        final HashSet<TableInfo.Index> _indicesEventDayTable = new HashSet<TableInfo.Index>(1);
        _indicesEventDayTable.add(new TableInfo.Index("index_eventDay_table_id_bubble", false, Arrays.asList("id_bubble"), Arrays.asList("ASC")));
        final TableInfo _infoEventDayTable = new TableInfo("eventDay_table", _columnsEventDayTable, _foreignKeysEventDayTable, _indicesEventDayTable);
        final TableInfo _existingEventDayTable = TableInfo.read(_db, "eventDay_table");
        if (!_infoEventDayTable.equals(_existingEventDayTable)) {
          return new RoomOpenHelper.ValidationResult(false, "eventDay_table(com.melrovex.deltagare.model.eventDay.EventDay).\n"
                  + " Expected:\n" + _infoEventDayTable + "\n"
                  + " Found:\n" + _existingEventDayTable);
        }
        // Reached only when all ten tables matched; a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs to run after migrations finish.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "9424cf0d21b72ec8386e8bf657df72ee", "0c63bcc35ffe196acf66454cd4cc0ab8");
    // Bundles the Room configuration's context and database name with RoomOpenHelper as the
    // callback, so its create, upgrade and open hooks fire.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the Room builder decides which SQLite implementation opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Change tracking watches exactly the ten tables listed here. A table left out of this list
  // would never notify observers of its changes.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bubble_table","calendarEvents_table","listRow_table","messages_table","navigation_table","project_table","structureElement_table","tab_table","tracks_table","eventDay_table");
  }

  // Deletes every row from all ten tables but keeps the tables, indexes and the identity row.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Opens or reuses the writable connection that all the deletes below run on.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction makes the deletes all-or-nothing.
      super.beginTransaction();
      // Postpones foreign key violation checks until commit, so the order of deletes cannot break
      // a constraint halfway through. The setting ends with the transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting bubbles first cascades into their child tables. The later DELETE statements clear
      // whatever remains, including the standalone tables and project_table.
      _db.execSQL("DELETE FROM `bubble_table`");
      _db.execSQL("DELETE FROM `calendarEvents_table`");
      _db.execSQL("DELETE FROM `listRow_table`");
      _db.execSQL("DELETE FROM `messages_table`");
      _db.execSQL("DELETE FROM `navigation_table`");
      _db.execSQL("DELETE FROM `project_table`");
      _db.execSQL("DELETE FROM `structureElement_table`");
      _db.execSQL("DELETE FROM `tab_table`");
      _db.execSQL("DELETE FROM `tracks_table`");
      _db.execSQL("DELETE FROM `eventDay_table`");
      // Without this mark, endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back even if a delete threw.
      super.endTransaction();
      // A full checkpoint moves write-ahead log content into the main file. The cursor is closed
      // at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open. Otherwise it rebuilds the file to give back freed space.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each of the thirteen DAO interfaces to the converter classes its implementation needs.
  // Room uses this map to check that the builder supplies every required converter.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BubbleDao.class, BubbleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CalendarEventsDao.class, CalendarEventsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ListRowDao.class, ListRowDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessagesDao.class, MessagesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NavigationDao.class, NavigationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProjectDao.class, ProjectDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StructureElementDao.class, StructureElementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TabsDao.class, TabsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TabsWithBubblesDao.class, TabsWithBubblesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CalendarTracksDao.class, CalendarTracksDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventDayDao.class, EventDayDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CalendarTracksWithEventsDao.class, CalendarTracksWithEventsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CalendarDayWithEventsDao.class, CalendarDayWithEventsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration spec classes are needed, so the set is empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations exist for this version-1 schema, and the spec map is ignored.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked locking: the first null check skips the lock once the DAO exists. The second
  // check inside the lock stops two racing threads from each building an instance, so every caller
  // gets the same object.
  @Override
  public BubbleDao bubbleDao() {
    if (_bubbleDao != null) {
      return _bubbleDao;
    } else {
      synchronized(this) {
        if(_bubbleDao == null) {
          _bubbleDao = new BubbleDao_Impl(this);
        }
        return _bubbleDao;
      }
    }
  }

  // Same locking pattern for CalendarEventsDao, exposed under the shorter name calendarDao.
  @Override
  public CalendarEventsDao calendarDao() {
    // After the first call this read alone returns the cached instance, without locking.
    if (_calendarEventsDao != null) {
      return _calendarEventsDao;
    } else {
      synchronized(this) {
        if(_calendarEventsDao == null) {
          _calendarEventsDao = new CalendarEventsDao_Impl(this);
        }
        return _calendarEventsDao;
      }
    }
  }

  // Same pattern; the list row DAO works on listRow_table.
  @Override
  public ListRowDao listRowDao() {
    if (_listRowDao != null) {
      return _listRowDao;
    } else {
      synchronized(this) {
        if(_listRowDao == null) {
          _listRowDao = new ListRowDao_Impl(this);
        }
        return _listRowDao;
      }
    }
  }

  // Same pattern for the DAO over messages_table.
  @Override
  public MessagesDao messagesDao() {
    if (_messagesDao != null) {
      return _messagesDao;
    } else {
      synchronized(this) {
        if(_messagesDao == null) {
          _messagesDao = new MessagesDao_Impl(this);
        }
        return _messagesDao;
      }
    }
  }

  // Same pattern for the DAO over navigation_table.
  @Override
  public NavigationDao navigationDao() {
    if (_navigationDao != null) {
      return _navigationDao;
    } else {
      synchronized(this) {
        if(_navigationDao == null) {
          _navigationDao = new NavigationDao_Impl(this);
        }
        return _navigationDao;
      }
    }
  }

  // Same pattern for the DAO over project_table, the root of the cascade chain.
  @Override
  public ProjectDao projectDao() {
    if (_projectDao != null) {
      return _projectDao;
    } else {
      synchronized(this) {
        if(_projectDao == null) {
          _projectDao = new ProjectDao_Impl(this);
        }
        return _projectDao;
      }
    }
  }

  // Same pattern for the DAO over structureElement_table.
  @Override
  public StructureElementDao structureElementDao() {
    if (_structureElementDao != null) {
      return _structureElementDao;
    } else {
      synchronized(this) {
        if(_structureElementDao == null) {
          _structureElementDao = new StructureElementDao_Impl(this);
        }
        return _structureElementDao;
      }
    }
  }

  // Same pattern for the DAO over tab_table.
  @Override
  public TabsDao tabsDao() {
    if (_tabsDao != null) {
      return _tabsDao;
    } else {
      synchronized(this) {
        if(_tabsDao == null) {
          _tabsDao = new TabsDao_Impl(this);
        }
        return _tabsDao;
      }
    }
  }

  // Same pattern for TabsWithBubblesDao, which has no table named after it in this schema.
  @Override
  public TabsWithBubblesDao tabsWithBubblesDao() {
    if (_tabsWithBubblesDao != null) {
      return _tabsWithBubblesDao;
    } else {
      synchronized(this) {
        if(_tabsWithBubblesDao == null) {
          _tabsWithBubblesDao = new TabsWithBubblesDao_Impl(this);
        }
        return _tabsWithBubblesDao;
      }
    }
  }

  // Same pattern; the method is named tracksDao but returns CalendarTracksDao, which works on
  // tracks_table.
  @Override
  public CalendarTracksDao tracksDao() {
    if (_calendarTracksDao != null) {
      return _calendarTracksDao;
    } else {
      synchronized(this) {
        if(_calendarTracksDao == null) {
          _calendarTracksDao = new CalendarTracksDao_Impl(this);
        }
        return _calendarTracksDao;
      }
    }
  }

  // Same pattern for the DAO over eventDay_table.
  @Override
  public EventDayDao eventDayDao() {
    if (_eventDayDao != null) {
      return _eventDayDao;
    } else {
      synchronized(this) {
        if(_eventDayDao == null) {
          _eventDayDao = new EventDayDao_Impl(this);
        }
        return _eventDayDao;
      }
    }
  }

  // Same pattern for CalendarTracksWithEventsDao, exposed as calendarTracksEvents.
  @Override
  public CalendarTracksWithEventsDao calendarTracksEvents() {
    if (_calendarTracksWithEventsDao != null) {
      return _calendarTracksWithEventsDao;
    } else {
      synchronized(this) {
        if(_calendarTracksWithEventsDao == null) {
          _calendarTracksWithEventsDao = new CalendarTracksWithEventsDao_Impl(this);
        }
        return _calendarTracksWithEventsDao;
      }
    }
  }

  // Same pattern for CalendarDayWithEventsDao, exposed as calendarDaysEvents. Like the other
  // accessors, it locks on this database instance.
  @Override
  public CalendarDayWithEventsDao calendarDaysEvents() {
    if (_calendarDayWithEventsDao != null) {
      return _calendarDayWithEventsDao;
    } else {
      synchronized(this) {
        if(_calendarDayWithEventsDao == null) {
          _calendarDayWithEventsDao = new CalendarDayWithEventsDao_Impl(this);
        }
        return _calendarDayWithEventsDao;
      }
    }
  }
}
