/*
 * Applies each migration whose shouldMigrate accepts the current data, in list order, with each
 * result feeding the next. Each applied migration's cleanUp is queued for the caller to run later.
 */
package animation

import androidx.datastore.core.DataMigration

internal class MigrationCoroutine(
    private val migrations: List<DataMigration<Any?>>,
    private val cleanUps: ArrayList<suspend () -> Unit>,
) {
    suspend fun run(startingData: Any?): Any? {
        var data = startingData
        for (migration in migrations) {
            if (migration.shouldMigrate(data)) {
                // The cleanup is queued before migrate runs, so it is recorded even if migrate
                // throws.
                cleanUps.add { migration.cleanUp() }
                data = migration.migrate(data)
            }
        }
        return data
    }
}
