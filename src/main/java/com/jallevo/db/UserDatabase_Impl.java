/*
 * Builds an Android Room database with two tables, one for received events and one for
 * repositories, and hands out data-access objects bound to it. createOpenHelper wraps an anonymous
 * delegate in RoomOpenHelper; the delegate creates or drops the tables, passes lifecycle events on
 * to registered callbacks, and checks the on-disk schema against the expected column layout each
 * time the file opens. createInvalidationTracker lists both tables so change notifications cover
 * them, and clearAllTables empties them in one transaction. The two DAO getters build and cache
 * one instance each, and the base-class fields mDatabase and mCallbacks are read and set from
 * inside the delegate.
 */
package com.jallevo.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete UserDatabase whose open helper, invalidation tracker and DAO instances are all tied to
 * the two tables declared below.
 */
@SuppressWarnings("unchecked")
public final class UserDatabase_Impl extends UserDatabase {

    /**
     * Cached DAO, null until first requested; volatile so the unlocked null check in the getter
     * sees an instance that was fully built inside the synchronized block.
     */
    private volatile UserReceivedEventDao _userReceivedEventDao;

    /**
     * Same lazy-cache rule as the events DAO field, filled only by userReposDao.
     */
    private volatile UserReposDao _userReposDao;

    /**
     * Builds the SQLite open helper for the configuration's context and file name, with a
     * RoomOpenHelper callback that drives creation, migration and schema validation.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built with schema version 1, and RoomOpenHelper compares the stored
        // version and identity hash against the strings passed after the delegate to decide
        // whether to create, migrate or just validate.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            // IF NOT EXISTS keeps these statements from failing if a table is already present when
            // this runs.
            public void createAllTables(SupportSQLiteDatabase _db) {

                // All seven event columns are NOT NULL and id is the primary key, so a second row
                // with the same id conflicts with the first.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_received_events` (`indexInResponse` INTEGER NOT NULL, `id` INTEGER NOT NULL, `type` TEXT NOT NULL, `actor` TEXT NOT NULL, `repo` TEXT NOT NULL, `is_public` INTEGER NOT NULL, `created_at` TEXT NOT NULL, PRIMARY KEY(`id`))");

                // Primary key is id; only description, svn_url, homepage, language, mirror_url,
                // license and default_branch may hold NULL. Any change to these columns must be
                // made in the expected column map in onValidateSchema too, or every open fails
                // validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_repos` (`indexInSortResponse` INTEGER NOT NULL, `id` INTEGER NOT NULL, `node_id` TEXT NOT NULL, `name` TEXT NOT NULL, `full_name` TEXT NOT NULL, `is_private` INTEGER NOT NULL, `owner` TEXT NOT NULL, `html_url` TEXT NOT NULL, `description` TEXT, `fork` INTEGER NOT NULL, `url` TEXT NOT NULL, `forks_url` TEXT NOT NULL, `keys_url` TEXT NOT NULL, `collaborators_url` TEXT NOT NULL, `teams_url` TEXT NOT NULL, `hooks_url` TEXT NOT NULL, `issue_events_url` TEXT NOT NULL, `events_url` TEXT NOT NULL, `assignees_url` TEXT NOT NULL, `branches_url` TEXT NOT NULL, `tags_url` TEXT NOT NULL, `blobs_url` TEXT NOT NULL, `git_tags_url` TEXT NOT NULL, `git_refs_url` TEXT NOT NULL, `trees_url` TEXT NOT NULL, `statuses_url` TEXT NOT NULL, `languages_url` TEXT NOT NULL, `stargazers_url` TEXT NOT NULL, `contributors_url` TEXT NOT NULL, `subscribers_url` TEXT NOT NULL, `subscription_url` TEXT NOT NULL, `commits_url` TEXT NOT NULL, `git_commits_url` TEXT NOT NULL, `comments_url` TEXT NOT NULL, `issue_comment_url` TEXT NOT NULL, `contents_url` TEXT NOT NULL, `compare_url` TEXT NOT NULL, `merges_url` TEXT NOT NULL, `archive_url` TEXT NOT NULL, `downloads_url` TEXT NOT NULL, `issues_url` TEXT NOT NULL, `pulls_url` TEXT NOT NULL, `milestones_url` TEXT NOT NULL, `notifications_url` TEXT NOT NULL, `labels_url` TEXT NOT NULL, `releases_url` TEXT NOT NULL, `deployments_url` TEXT NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, `pushed_at` TEXT NOT NULL, `git_url` TEXT NOT NULL, `ssh_url` TEXT NOT NULL, `clone_url` TEXT NOT NULL, `svn_url` TEXT, `homepage` TEXT, `size` INTEGER NOT NULL, `stargazers_count` INTEGER NOT NULL, `watchers_count` INTEGER NOT NULL, `language` TEXT, `has_issues` INTEGER NOT NULL, `has_projects` INTEGER NOT NULL, `has_downloads` INTEGER NOT NULL, `has_wiki` INTEGER NOT NULL, `has_pages` INTEGER NOT NULL, `forks_count` INTEGER NOT NULL, `mirror_url` TEXT, `open_issues_count` INTEGER NOT NULL, `license` TEXT, `forks` INTEGER NOT NULL, `open_issues` INTEGER NOT NULL, `watchers` INTEGER NOT NULL, `default_branch` TEXT, PRIMARY KEY(`id`))");

                // Bookkeeping table that stores the schema identity hash checked by RoomOpenHelper
                // on later opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");

                // The row id is fixed, so INSERT OR REPLACE overwrites one row rather than adding
                // more; the hash literal must equal the first hash string passed to RoomOpenHelper
                // below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '76ad10add7910995cb501dcefd09df44')");
            }

            // Drops both data tables but not room_master_table, then tells every registered
            // callback that a destructive migration happened, after the drops.
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `user_received_events`");

                _db.execSQL("DROP TABLE IF EXISTS `user_repos`");

                // The loop is skipped when no callback list is set; the size is read once before
                // the loop starts.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs when a new file was created, after the tables exist, and only forwards the
            // event to each registered callback in list order.
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Stores the opened database in the shared mDatabase field and starts change tracking
            // before any callback runs, so callbacks see a database that is already set up.
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                // Starts tracking for the tables named in createInvalidationTracker on this
                // connection.
                internalInitInvalidationTracker(_db);

                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs before migrations are applied and removes full-text-search sync triggers
            // through the library helper.
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected layout of each table, reads the real layout from the file with
            // TableInfo.read and compares them. The first table that differs returns a failed
            // result with an Expected and Found dump, and RoomOpenHelper then fails the open; the
            // repos table is not checked if the events table already failed.
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 7 matches the seven columns. Each Column takes name, type, not-null
                // flag, primary-key position (0 means not in the key) and a null default value.
                final HashMap<String, TableInfo.Column> _columnsUserReceivedEvents = new HashMap<String, TableInfo.Column>(7);
                _columnsUserReceivedEvents.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Position 1 marks id as the first and only primary-key column, matching PRIMARY
                // KEY(`id`) in the create statement.
                _columnsUserReceivedEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserReceivedEvents.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserReceivedEvents.put("actor", new TableInfo.Column("actor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserReceivedEvents.put("repo", new TableInfo.Column("repo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserReceivedEvents.put("is_public", new TableInfo.Column("is_public", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserReceivedEvents.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty foreign-key and index sets; TableInfo equality compares these as well, so
                // an index present in the file but not listed here would make validation fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserReceivedEvents = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserReceivedEvents = new HashSet<TableInfo.Index>(0);
                // Expected description of the events table, assembled from the column map and the
                // two empty sets.
                final TableInfo _infoUserReceivedEvents = new TableInfo("user_received_events", _columnsUserReceivedEvents, _foreignKeysUserReceivedEvents, _indicesUserReceivedEvents);
                final TableInfo _existingUserReceivedEvents = TableInfo.read(_db, "user_received_events");
                // A mismatch in any column's type, nullability or key position, or an extra or
                // missing column, makes the two TableInfo objects unequal.
                if (!_infoUserReceivedEvents.equals(_existingUserReceivedEvents)) {
                    // The message names the table and its entity class, then prints both layouts
                    // so the differing column can be found.
                    return new RoomOpenHelper.ValidationResult(false, "user_received_events(com.jallevo.entity.ReceivedEvent).\n"
                            + " Expected:\n" + _infoUserReceivedEvents + "\n"
                            + " Found:\n" + _existingUserReceivedEvents);
                }
                // Capacity 72 matches the 72 columns in the user_repos create statement, from
                // indexInSortResponse through default_branch.
                final HashMap<String, TableInfo.Column> _columnsUserRepos = new HashMap<String, TableInfo.Column>(72);
                _columnsUserRepos.put("indexInSortResponse", new TableInfo.Column("indexInSortResponse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // id is primary-key position 1, the only key column; every other entry uses 0.
                _columnsUserRepos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("node_id", new TableInfo.Column("node_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("full_name", new TableInfo.Column("full_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("is_private", new TableInfo.Column("is_private", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("owner", new TableInfo.Column("owner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("html_url", new TableInfo.Column("html_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // description is declared nullable here (false) to match the nullable TEXT column
                // in the create statement.
                _columnsUserRepos.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("fork", new TableInfo.Column("fork", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("forks_url", new TableInfo.Column("forks_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("keys_url", new TableInfo.Column("keys_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("collaborators_url", new TableInfo.Column("collaborators_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("teams_url", new TableInfo.Column("teams_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("hooks_url", new TableInfo.Column("hooks_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("issue_events_url", new TableInfo.Column("issue_events_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("events_url", new TableInfo.Column("events_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("assignees_url", new TableInfo.Column("assignees_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("branches_url", new TableInfo.Column("branches_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("tags_url", new TableInfo.Column("tags_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("blobs_url", new TableInfo.Column("blobs_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("git_tags_url", new TableInfo.Column("git_tags_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("git_refs_url", new TableInfo.Column("git_refs_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("trees_url", new TableInfo.Column("trees_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("statuses_url", new TableInfo.Column("statuses_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("languages_url", new TableInfo.Column("languages_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("stargazers_url", new TableInfo.Column("stargazers_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("contributors_url", new TableInfo.Column("contributors_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("subscribers_url", new TableInfo.Column("subscribers_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("subscription_url", new TableInfo.Column("subscription_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("commits_url", new TableInfo.Column("commits_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("git_commits_url", new TableInfo.Column("git_commits_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("comments_url", new TableInfo.Column("comments_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("issue_comment_url", new TableInfo.Column("issue_comment_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("contents_url", new TableInfo.Column("contents_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("compare_url", new TableInfo.Column("compare_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("merges_url", new TableInfo.Column("merges_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("archive_url", new TableInfo.Column("archive_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("downloads_url", new TableInfo.Column("downloads_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("issues_url", new TableInfo.Column("issues_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("pulls_url", new TableInfo.Column("pulls_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("milestones_url", new TableInfo.Column("milestones_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("notifications_url", new TableInfo.Column("notifications_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("labels_url", new TableInfo.Column("labels_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("releases_url", new TableInfo.Column("releases_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("deployments_url", new TableInfo.Column("deployments_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("pushed_at", new TableInfo.Column("pushed_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("git_url", new TableInfo.Column("git_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("ssh_url", new TableInfo.Column("ssh_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("clone_url", new TableInfo.Column("clone_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // svn_url and homepage are among the seven nullable columns, each marked false
                // here to match the create statement.
                _columnsUserRepos.put("svn_url", new TableInfo.Column("svn_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("homepage", new TableInfo.Column("homepage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("stargazers_count", new TableInfo.Column("stargazers_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("watchers_count", new TableInfo.Column("watchers_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("has_issues", new TableInfo.Column("has_issues", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("has_projects", new TableInfo.Column("has_projects", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("has_downloads", new TableInfo.Column("has_downloads", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("has_wiki", new TableInfo.Column("has_wiki", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("has_pages", new TableInfo.Column("has_pages", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("forks_count", new TableInfo.Column("forks_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("mirror_url", new TableInfo.Column("mirror_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("open_issues_count", new TableInfo.Column("open_issues_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("license", new TableInfo.Column("license", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("forks", new TableInfo.Column("forks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("open_issues", new TableInfo.Column("open_issues", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserRepos.put("watchers", new TableInfo.Column("watchers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // default_branch is the last of the nullable columns and the last entry, closing
                // the 72-column map.
                _columnsUserRepos.put("default_branch", new TableInfo.Column("default_branch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // As with the events table, no foreign keys or indices are expected for
                // user_repos.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserRepos = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserRepos = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserRepos = new TableInfo("user_repos", _columnsUserRepos, _foreignKeysUserRepos, _indicesUserRepos);
                // Reads the live column, key and index data for user_repos from the opened file.
                final TableInfo _existingUserRepos = TableInfo.read(_db, "user_repos");
                // Reached only when the events table matched, so a failure here reports the repos
                // entity alone.
                if (!_infoUserRepos.equals(_existingUserRepos)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_repos(com.jallevo.entity.Repo).\n"
                            + " Expected:\n" + _infoUserRepos + "\n"
                            + " Found:\n" + _existingUserRepos);
                }
                // Both tables matched their expected layout, so the open proceeds with no error
                // message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // No statements run after migrations finish; the callback is left empty.
            public void onPostMigrate(SupportSQLiteDatabase _db) {

            }
        }, "76ad10add7910995cb501dcefd09df44", "34f25c2355c778a358aa7867d88bf553");
        // The helper configuration takes the context and database name from the Room configuration
        // and attaches the RoomOpenHelper callback built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory supplied in the configuration creates the helper, so the SQLite
        // implementation is chosen by whoever built the configuration.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Both maps are empty because no shadow tables or views are declared, and only the two data
     * tables are tracked for changes.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_received_events","user_repos");
    }

    /**
     * Deletes every row from both tables in one transaction, then checkpoints and compacts the
     * file.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        // Opening the writable database here means the file is created or migrated first if that
        // has not yet happened.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share this transaction, so either both tables are emptied or, if a
            // delete throws, neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `user_received_events`");
            _db.execSQL("DELETE FROM `user_repos`");
            // Without this mark, endTransaction in the finally block rolls back both deletes.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws, so the transaction is always closed before the
            // checkpoint.
            super.endTransaction();
            // A full write-ahead-log checkpoint flushes the deletions into the main file; the
            // returned cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller had an
            // outer transaction open around this call.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked locking: the unlocked read serves the cached DAO in the common case, and the
     * lock is taken only while it is still null.
     */
    @Override
    public UserReceivedEventDao userReceivedEventDao() {
        if (_userReceivedEventDao != null) {
            return _userReceivedEventDao;
        } else {
            synchronized(this) {
                // Checked again under the lock so two threads that both saw null end up sharing
                // one instance.
                if(_userReceivedEventDao == null) {
                    _userReceivedEventDao = new UserReceivedEventDao_Impl(this);
                }
                return _userReceivedEventDao;
            }
        }
    }

    /**
     * Same double-checked lazy creation as userReceivedEventDao, using this database as the lock
     * and the repos DAO field as the cache.
     */
    @Override
    public UserReposDao userReposDao() {
        if (_userReposDao != null) {
            return _userReposDao;
        } else {
            synchronized(this) {
                // Only the first thread to hold the lock creates the DAO; later callers return the
                // cached instance.
                if(_userReposDao == null) {
                    _userReposDao = new UserReposDao_Impl(this);
                }
                return _userReposDao;
            }
        }
    }
}
