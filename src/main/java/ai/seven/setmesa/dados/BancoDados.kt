/*
 * Declares the app's single Room database, the file setmesa.db at schema version 4, with thirteen
 * entity tables and one abstract DAO getter per area, which Room implements. The companion builds
 * the database once under a lock and keeps it in a volatile field, so every caller of obter shares
 * the same instance. When an older file is opened, the three migrations run in order, each raising
 * the schema by one version. fallbackToDestructiveMigration deletes and recreates the tables
 * whenever Room finds no migration path.
 */
package ai.seven.setmesa.dados

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * If version is raised without a matching Migration, existing installs hit the destructive
 * fallback and lose their rows; exportSchema = false means no schema JSON is written to test
 * migrations against.
 */
@Database(
    entities = [
        Estabelecimento::class,
        Categoria::class,
        ItemCardapio::class,
        Funcionario::class,
        Mesa::class,
        Comanda::class,
        ClienteComanda::class,
        ItemPedido::class,
        Pagamento::class,
        Turno::class,
        TrabalhoImpressao::class,
        Recarga::class,
        Licenca::class,
    ],
    version = 4,
    exportSchema = false
)
abstract class BancoDados : RoomDatabase() {
    abstract fun estabelecimentoDao(): EstabelecimentoDao
    abstract fun categoriaDao(): CategoriaDao
    abstract fun itemCardapioDao(): ItemCardapioDao
    abstract fun funcionarioDao(): FuncionarioDao
    abstract fun mesaDao(): MesaDao
    abstract fun comandaDao(): ComandaDao
    abstract fun clienteComandaDao(): ClienteComandaDao
    abstract fun itemPedidoDao(): ItemPedidoDao
    abstract fun pagamentoDao(): PagamentoDao
    abstract fun turnoDao(): TurnoDao
    abstract fun contagemDao(): ContagemDao
    abstract fun trabalhoImpressaoDao(): TrabalhoImpressaoDao
    abstract fun recargaDao(): RecargaDao
    abstract fun espelhoDao(): EspelhoDao
    abstract fun licencaDao(): LicencaDao

    companion object {
        @Volatile private var instancia: BancoDados? = null

        // Migração 1 → 2: cria a tabela de trabalhos de impressão.
        private val MIGRACAO_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Columns, types and NOT NULL flags must match the TrabalhoImpressao entity, since
                // Room compares the migrated table with the entity and throws if they differ.
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS `trabalhos_impressao` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `comandaId` INTEGER NOT NULL,
                        `destino` TEXT NOT NULL,
                        `titulo` TEXT NOT NULL,
                        `dados` BLOB NOT NULL,
                        `criadoEm` INTEGER NOT NULL,
                        `tentativas` INTEGER NOT NULL,
                        `ultimoErro` TEXT NOT NULL,
                        `status` TEXT NOT NULL,
                        `concluidoEm` INTEGER NOT NULL,
                        `proximaTentativaEm` INTEGER NOT NULL
                    )"""
                )
            }
        }

        // Migração 2 → 3: adiciona em `estabelecimento` as colunas do modo
        // do aparelho, preservando os dados existentes.
        private val MIGRACAO_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite accepts ADD COLUMN with NOT NULL only when a DEFAULT is given, and that
                // default also fills existing rows, so an upgraded establishment starts as
                // 'SOZINHO' and SetMesaApp does not start the central service for it.
                db.execSQL("ALTER TABLE `estabelecimento` ADD COLUMN `modoAparelho` TEXT NOT NULL DEFAULT 'SOZINHO'")
                db.execSQL("ALTER TABLE `estabelecimento` ADD COLUMN `enderecoCentral` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `estabelecimento` ADD COLUMN `nomeAparelho` TEXT NOT NULL DEFAULT ''")
            }
        }

        // Migração 3 → 4: adiciona a `chaveCentral` em `estabelecimento`.
        private val MIGRACAO_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The empty default fills chaveCentral in rows already stored.
                db.execSQL("ALTER TABLE `estabelecimento` ADD COLUMN `chaveCentral` TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * The outer check skips the lock once the database is built; the inner one, inside
         * synchronized, stops two threads that both saw null from building two databases.
         */
        fun obter(contexto: Context): BancoDados =
            instancia ?: synchronized(this) {
                // applicationContext keeps the singleton from holding an Activity. 1→2, 2→3 and
                // 3→4 lead every older version to 4, the schema of BancoDados_Impl, so no data is
                // dropped on the way.
                instancia ?: Room.databaseBuilder(
                    contexto.applicationContext,
                    BancoDados::class.java,
                    "setmesa.db"
                )
                    .addMigrations(MIGRACAO_1_2, MIGRACAO_2_3, MIGRACAO_3_4)
                    .fallbackToDestructiveMigration()   // último recurso: rede de segurança se faltar uma migração
                    .build()
                    .also { instancia = it }
            }
    }
}
