/*
 * Implements the BancoDados Room database: it defines the SQLite schema of thirteen tables, checks
 * an existing file against that schema on open, and hands out one lazily built object per DAO
 * type. Opening goes through createOpenHelper, whose RoomOpenHelper delegate creates the tables on
 * a new file, drops them on a destructive migration, and compares every table with its expected
 * description in onValidateSchema. onOpen stores the connection in mDatabase and starts the
 * invalidation tracker, which watches the same thirteen table names listed in
 * createInvalidationTracker. The CREATE statements, the validation descriptions, the tracker list,
 * dropAllTables and clearAllTables each name those tables and must change together. The fifteen
 * DAO accessors lock on this object and pass this database to each DAO they build.
 */
package ai.seven.setmesa.dados;

import androidx.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of BancoDados. The DAO accessors at the end override the abstract accessors of
 * BancoDados, and the remaining methods override RoomDatabase hooks that Room calls while it
 * builds and opens the database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BancoDados_Impl extends BancoDados {
  // Each DAO field starts null and is set at most once by its accessor while holding the lock on
  // this object. Because the field is volatile, a thread that reads it on the lock-free fast path
  // sees a completely constructed DAO rather than a partly published reference. The same holds for
  // every field below.
  private volatile EstabelecimentoDao _estabelecimentoDao;

  private volatile FuncionarioDao _funcionarioDao;

  private volatile CategoriaDao _categoriaDao;

  private volatile ItemCardapioDao _itemCardapioDao;

  private volatile MesaDao _mesaDao;

  private volatile ComandaDao _comandaDao;

  private volatile ClienteComandaDao _clienteComandaDao;

  private volatile ItemPedidoDao _itemPedidoDao;

  private volatile PagamentoDao _pagamentoDao;

  private volatile TurnoDao _turnoDao;

  private volatile ContagemDao _contagemDao;

  private volatile LicencaDao _licencaDao;

  private volatile RecargaDao _recargaDao;

  private volatile TrabalhoImpressaoDao _trabalhoImpressaoDao;

  private volatile EspelhoDao _espelhoDao;

  // RoomDatabase calls this once while initializing, passing the builder's configuration. All
  // schema handling goes into the callback built here. The configured factory then creates the
  // real SQLite helper around that callback, so the context and file name come from config and the
  // table logic comes from the delegate.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate reports schema version 4. The first hash string passed after the delegate is
    // the same string that createAllTables writes into room_master_table. When an existing file is
    // opened, RoomOpenHelper compares the stored hash with the two strings passed here, and a
    // mismatch means the file was built from a different schema than the one described in this
    // class.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      // Runs when a database file is created. IF NOT EXISTS lets a statement run again without
      // error when its table or index is already present. None of the tables declares a FOREIGN
      // KEY clause, so columns such as comandaId, clienteId or turnoId are plain integers that
      // SQLite never checks and never cascades on delete.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // id is an INTEGER primary key without AUTOINCREMENT, so SQLite keeps no sqlite_sequence
        // entry for this table. All 33 columns are NOT NULL, so an insert must supply a value for
        // each one, with '' for empty text. The columns named in centavos are INTEGER and hold
        // whole numbers with no fractional part.
        db.execSQL("CREATE TABLE IF NOT EXISTS `estabelecimento` (`id` INTEGER NOT NULL, `nome` TEXT NOT NULL, `documento` TEXT NOT NULL, `endereco` TEXT NOT NULL, `telefone` TEXT NOT NULL, `chavePix` TEXT NOT NULL, `beneficiarioPix` TEXT NOT NULL, `cidadePix` TEXT NOT NULL, `taxaServicoPercent` INTEGER NOT NULL, `cobrarTaxaServico` INTEGER NOT NULL, `couvertCentavos` INTEGER NOT NULL, `cobrarCouvertPadrao` INTEGER NOT NULL, `garcomPodeTirarTaxa` INTEGER NOT NULL, `impressoraCozinhaMac` TEXT NOT NULL, `impressoraCaixaMac` TEXT NOT NULL, `larguraImpressao` INTEGER NOT NULL, `taxaPorVendaCentavos` INTEGER NOT NULL, `planoComImpressora` INTEGER NOT NULL, `minimoVendasMes` INTEGER NOT NULL, `servidorLicenca` TEXT NOT NULL, `planoIniciadoEm` INTEGER NOT NULL, `diaDoFechamento` INTEGER NOT NULL, `usarSenhaRetirada` INTEGER NOT NULL, `ultimoNumeroPedido` INTEGER NOT NULL, `diaDaNumeracao` TEXT NOT NULL, `emailDono` TEXT NOT NULL, `whatsappDono` TEXT NOT NULL, `codigoRecuperacaoHash` TEXT NOT NULL, `corPersonalizada` INTEGER NOT NULL, `modoAparelho` TEXT NOT NULL, `enderecoCentral` TEXT NOT NULL, `nomeAparelho` TEXT NOT NULL, `chaveCentral` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // With AUTOINCREMENT, SQLite assigns ids larger than any id it has used before, even after
        // rows are deleted. For example, if ids 1 to 3 existed and all were deleted, the next
        // insert gets 4. The counter lives in sqlite_sequence.
        db.execSQL("CREATE TABLE IF NOT EXISTS `funcionarios` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nome` TEXT NOT NULL, `senhaHash` TEXT NOT NULL, `cargo` TEXT NOT NULL, `ativo` INTEGER NOT NULL)");
        // Unique index on nome. A second row with an existing nome fails with a constraint error
        // unless the statement names another conflict action. The matching Index in
        // onValidateSchema is flagged unique, and the two must agree.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_funcionarios_nome` ON `funcionarios` (`nome`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `categorias` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nome` TEXT NOT NULL, `ordem` INTEGER NOT NULL, `ativo` INTEGER NOT NULL)");
        // categoriaId is NOT NULL but carries no foreign key. Deleting a row from categorias
        // therefore leaves rows here pointing at an id that no longer exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS `itens_cardapio` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoriaId` INTEGER NOT NULL, `nome` TEXT NOT NULL, `descricao` TEXT NOT NULL, `precoCentavos` INTEGER NOT NULL, `ativo` INTEGER NOT NULL, `imprimeNaCozinha` INTEGER NOT NULL)");
        // Non-unique index, so many rows may share one categoriaId. Filtering this table by
        // categoriaId can use the index instead of scanning every row.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_itens_cardapio_categoriaId` ON `itens_cardapio` (`categoriaId`)");
        // Same column layout as categorias (nome, ordem, ativo), and no index beyond the primary
        // key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `mesas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nome` TEXT NOT NULL, `ordem` INTEGER NOT NULL, `ativo` INTEGER NOT NULL)");
        // numeroPedido and fechadaEm are the only columns here without NOT NULL, and their
        // validation entries pass false for notNull. Every other column must be given a value, so
        // an empty observacao is stored as '' rather than null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `comandas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mesaId` INTEGER NOT NULL, `tipo` TEXT NOT NULL, `numeroPedido` INTEGER, `nomeCliente` TEXT NOT NULL, `funcionarioAberturaId` INTEGER NOT NULL, `abertaEm` INTEGER NOT NULL, `fechadaEm` INTEGER, `status` TEXT NOT NULL, `taxaServicoPercent` INTEGER NOT NULL, `cobrarTaxaServico` INTEGER NOT NULL, `couvertMesaCentavos` INTEGER NOT NULL, `cobrarCouvert` INTEGER NOT NULL, `pessoasNaMesa` INTEGER NOT NULL, `observacao` TEXT NOT NULL, `sincronizado` INTEGER NOT NULL)");
        // Non-unique index on mesaId, so any number of rows may share one mesa id.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_comandas_mesaId` ON `comandas` (`mesaId`)");
        // Indexing the TEXT status column lets lookups by status use the index. The stored strings
        // are compared exactly, so values that differ in case or spacing are kept apart.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_comandas_status` ON `comandas` (`status`)");
        // comandaId groups these rows under a row of comandas without a foreign key. Deleting a
        // comanda does not remove its rows here.
        db.execSQL("CREATE TABLE IF NOT EXISTS `clientes_comanda` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comandaId` INTEGER NOT NULL, `nome` TEXT NOT NULL, `ordem` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_clientes_comanda_comandaId` ON `clientes_comanda` (`comandaId`)");
        // clienteId, enviadoEm, prontoEm and entregueEm may be NULL, and every other column is NOT
        // NULL. nomeItem and precoUnitCentavos are stored on this row itself, so later edits to
        // itens_cardapio do not change rows already written here.
        db.execSQL("CREATE TABLE IF NOT EXISTS `itens_pedido` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comandaId` INTEGER NOT NULL, `clienteId` INTEGER, `itemCardapioId` INTEGER NOT NULL, `nomeItem` TEXT NOT NULL, `precoUnitCentavos` INTEGER NOT NULL, `quantidade` INTEGER NOT NULL, `observacao` TEXT NOT NULL, `funcionarioId` INTEGER NOT NULL, `criadoEm` INTEGER NOT NULL, `enviadoEm` INTEGER, `prontoEm` INTEGER, `entregueEm` INTEGER, `impressoNaCozinha` INTEGER NOT NULL, `status` TEXT NOT NULL, `sincronizado` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_itens_pedido_comandaId` ON `itens_pedido` (`comandaId`)");
        // clienteId is nullable. SQLite still indexes NULL entries, and a lookup with "= NULL"
        // matches nothing, so rows without a client can be selected only with IS NULL.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_itens_pedido_clienteId` ON `itens_pedido` (`clienteId`)");
        // clienteId is the only nullable column. turnoId is NOT NULL, so every row must carry a
        // turno id, which is indexed on the next statement for grouping rows by turno.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pagamentos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comandaId` INTEGER NOT NULL, `clienteId` INTEGER, `valorCentavos` INTEGER NOT NULL, `forma` TEXT NOT NULL, `funcionarioId` INTEGER NOT NULL, `turnoId` INTEGER NOT NULL, `criadoEm` INTEGER NOT NULL, `observacao` TEXT NOT NULL, `sincronizado` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pagamentos_comandaId` ON `pagamentos` (`comandaId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pagamentos_turnoId` ON `pagamentos` (`turnoId`)");
        // fechadoEm and dinheiroContadoCentavos may be NULL. fundoTrocoCentavos is NOT NULL, so a
        // row inserted with no change fund needs 0, not null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `turnos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `funcionarioId` INTEGER NOT NULL, `abertoEm` INTEGER NOT NULL, `fechadoEm` INTEGER, `fundoTrocoCentavos` INTEGER NOT NULL, `dinheiroContadoCentavos` INTEGER, `observacao` TEXT NOT NULL, `status` TEXT NOT NULL, `sincronizado` INTEGER NOT NULL)");
        // Non-unique index on funcionarioId, so one funcionario id may appear on many rows.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_turnos_funcionarioId` ON `turnos` (`funcionarioId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_turnos_status` ON `turnos` (`status`)");
        // Like estabelecimento, the primary key has no AUTOINCREMENT, and all fourteen columns are
        // NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `licenca` (`id` INTEGER NOT NULL, `instalacaoId` TEXT NOT NULL, `creditos` INTEGER NOT NULL, `vendasConsumidas` INTEGER NOT NULL, `cortesiaTamanho` INTEGER NOT NULL, `cortesiaUsada` INTEGER NOT NULL, `cortesiasConcedidas` INTEGER NOT NULL, `cortesiasMaximas` INTEGER NOT NULL, `mesDaUltimaCortesia` TEXT NOT NULL, `primeiraRecargaFeita` INTEGER NOT NULL, `bloqueado` INTEGER NOT NULL, `bonusEntregue` INTEGER NOT NULL, `ultimaConsultaEm` INTEGER NOT NULL, `sincronizado` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // No secondary index. Every column is NOT NULL, including observacao and sincronizado.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recargas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creditos` INTEGER NOT NULL, `origem` TEXT NOT NULL, `valorPagoCentavos` INTEGER NOT NULL, `observacao` TEXT NOT NULL, `criadoEm` INTEGER NOT NULL, `sincronizado` INTEGER NOT NULL)");
        // dados is a NOT NULL BLOB, so each row needs a byte array, even an empty one. concluidoEm
        // and proximaTentativaEm are NOT NULL integers, unlike the nullable time columns of other
        // tables, so a time that has not happened yet needs a numeric value. There is no index
        // besides the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `trabalhos_impressao` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `comandaId` INTEGER NOT NULL, `destino` TEXT NOT NULL, `titulo` TEXT NOT NULL, `dados` BLOB NOT NULL, `criadoEm` INTEGER NOT NULL, `tentativas` INTEGER NOT NULL, `ultimoErro` TEXT NOT NULL, `status` TEXT NOT NULL, `concluidoEm` INTEGER NOT NULL, `proximaTentativaEm` INTEGER NOT NULL)");
        // room_master_table is not one of the thirteen data tables. It holds the identity hash
        // that RoomOpenHelper reads when an existing file is opened.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed primary key keeps exactly one row, so running this again
        // overwrites that row instead of adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6727d57d5ec0584b6e7078b6e4b16503')");
      }

      // Called during a destructive migration. Each data table is dropped with IF EXISTS, so a
      // table that is already missing does not abort the rest. room_master_table is left in place,
      // and its row is overwritten when createAllTables runs again.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `estabelecimento`");
        db.execSQL("DROP TABLE IF EXISTS `funcionarios`");
        db.execSQL("DROP TABLE IF EXISTS `categorias`");
        db.execSQL("DROP TABLE IF EXISTS `itens_cardapio`");
        db.execSQL("DROP TABLE IF EXISTS `mesas`");
        db.execSQL("DROP TABLE IF EXISTS `comandas`");
        db.execSQL("DROP TABLE IF EXISTS `clientes_comanda`");
        db.execSQL("DROP TABLE IF EXISTS `itens_pedido`");
        db.execSQL("DROP TABLE IF EXISTS `pagamentos`");
        db.execSQL("DROP TABLE IF EXISTS `turnos`");
        db.execSQL("DROP TABLE IF EXISTS `licenca`");
        db.execSQL("DROP TABLE IF EXISTS `recargas`");
        db.execSQL("DROP TABLE IF EXISTS `trabalhos_impressao`");
        // mCallbacks is copied into a local first, so the null check and the loop use the same
        // list reference. Each registered callback is then told that a destructive migration
        // removed the data.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs on a newly created file after RoomOpenHelper has run createAllTables. The registered
      // callbacks therefore see every table and index already present, which lets them insert
      // starting rows.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after creation, migration or validation have finished.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open connection in the RoomDatabase field that later queries and transactions
        // use.
        mDatabase = db;
        // Sets up the invalidation tracker on this connection before the user callbacks run, so
        // writes made inside those callbacks are already recorded for observers.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before any migration. It removes the triggers Room installs to keep full-text tables
      // in sync. The shadow table map in createInvalidationTracker is empty, so this schema
      // declares no full-text tables.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing runs after a migration. Validation happens separately in onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // For each of the thirteen tables, this builds the expected TableInfo, reads the actual
      // TableInfo from the file, and compares the two. It returns a failed result at the first
      // mismatch, so later tables are not checked. Every column type, nullability, primary-key
      // position and index declared here has to match the CREATE statement in createAllTables, or
      // opening the file fails.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The map's initial capacity is 33, the same as the number of columns added below. It is
        // only a sizing hint and does not limit how many entries the map can hold.
        final HashMap<String, TableInfo.Column> _columnsEstabelecimento = new HashMap<String, TableInfo.Column>(33);
        // The arguments are the column name, the declared type, notNull, the primary-key position
        // and the default value. id gets position 1 as the only key column, and every other column
        // gets 0. The null default matches the CREATE statement, which has no DEFAULT clause.
        _columnsEstabelecimento.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("nome", new TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("documento", new TableInfo.Column("documento", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("endereco", new TableInfo.Column("endereco", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("telefone", new TableInfo.Column("telefone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("chavePix", new TableInfo.Column("chavePix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("beneficiarioPix", new TableInfo.Column("beneficiarioPix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("cidadePix", new TableInfo.Column("cidadePix", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("taxaServicoPercent", new TableInfo.Column("taxaServicoPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("cobrarTaxaServico", new TableInfo.Column("cobrarTaxaServico", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("couvertCentavos", new TableInfo.Column("couvertCentavos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("cobrarCouvertPadrao", new TableInfo.Column("cobrarCouvertPadrao", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("garcomPodeTirarTaxa", new TableInfo.Column("garcomPodeTirarTaxa", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("impressoraCozinhaMac", new TableInfo.Column("impressoraCozinhaMac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("impressoraCaixaMac", new TableInfo.Column("impressoraCaixaMac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("larguraImpressao", new TableInfo.Column("larguraImpressao", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("taxaPorVendaCentavos", new TableInfo.Column("taxaPorVendaCentavos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("planoComImpressora", new TableInfo.Column("planoComImpressora", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("minimoVendasMes", new TableInfo.Column("minimoVendasMes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("servidorLicenca", new TableInfo.Column("servidorLicenca", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("planoIniciadoEm", new TableInfo.Column("planoIniciadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("diaDoFechamento", new TableInfo.Column("diaDoFechamento", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("usarSenhaRetirada", new TableInfo.Column("usarSenhaRetirada", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("ultimoNumeroPedido", new TableInfo.Column("ultimoNumeroPedido", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("diaDaNumeracao", new TableInfo.Column("diaDaNumeracao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("emailDono", new TableInfo.Column("emailDono", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("whatsappDono", new TableInfo.Column("whatsappDono", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("codigoRecuperacaoHash", new TableInfo.Column("codigoRecuperacaoHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("corPersonalizada", new TableInfo.Column("corPersonalizada", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("modoAparelho", new TableInfo.Column("modoAparelho", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("enderecoCentral", new TableInfo.Column("enderecoCentral", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("nomeAparelho", new TableInfo.Column("nomeAparelho", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEstabelecimento.put("chaveCentral", new TableInfo.Column("chaveCentral", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty foreign key set matches the CREATE statement, which declares no FOREIGN KEY.
        // Adding one to the table alone would make this comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEstabelecimento = new HashSet<TableInfo.ForeignKey>(0);
        // estabelecimento has no explicit index, so the expected index set is empty. A new CREATE
        // INDEX on this table must also be added here.
        final HashSet<TableInfo.Index> _indicesEstabelecimento = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEstabelecimento = new TableInfo("estabelecimento", _columnsEstabelecimento, _foreignKeysEstabelecimento, _indicesEstabelecimento);
        final TableInfo _existingEstabelecimento = TableInfo.read(db, "estabelecimento");
        // equals compares the table name, the column set, the foreign keys and the indices. A
        // table that is missing from the file produces a description with no columns, so it also
        // fails here.
        if (!_infoEstabelecimento.equals(_existingEstabelecimento)) {
          // The failed result carries both descriptions, expected first and found second, which
          // shows exactly which column or index differs. The return ends the whole validation at
          // this table.
          return new RoomOpenHelper.ValidationResult(false, "estabelecimento(ai.seven.setmesa.dados.Estabelecimento).\n"
                  + " Expected:\n" + _infoEstabelecimento + "\n"
                  + " Found:\n" + _existingEstabelecimento);
        }
        // Five expected columns, in the same order as the CREATE statement for funcionarios.
        final HashMap<String, TableInfo.Column> _columnsFuncionarios = new HashMap<String, TableInfo.Column>(5);
        _columnsFuncionarios.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFuncionarios.put("nome", new TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFuncionarios.put("senhaHash", new TableInfo.Column("senhaHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFuncionarios.put("cargo", new TableInfo.Column("cargo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFuncionarios.put("ativo", new TableInfo.Column("ativo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFuncionarios = new HashSet<TableInfo.ForeignKey>(0);
        // This is the only table whose expected index set contains a unique index.
        final HashSet<TableInfo.Index> _indicesFuncionarios = new HashSet<TableInfo.Index>(1);
        // The arguments are the index name, the unique flag (true), the column list and the sort
        // order per column. ASC matches the CREATE UNIQUE INDEX statement, which gives no order
        // and so defaults to ascending.
        _indicesFuncionarios.add(new TableInfo.Index("index_funcionarios_nome", true, Arrays.asList("nome"), Arrays.asList("ASC")));
        final TableInfo _infoFuncionarios = new TableInfo("funcionarios", _columnsFuncionarios, _foreignKeysFuncionarios, _indicesFuncionarios);
        final TableInfo _existingFuncionarios = TableInfo.read(db, "funcionarios");
        if (!_infoFuncionarios.equals(_existingFuncionarios)) {
          return new RoomOpenHelper.ValidationResult(false, "funcionarios(ai.seven.setmesa.dados.Funcionario).\n"
                  + " Expected:\n" + _infoFuncionarios + "\n"
                  + " Found:\n" + _existingFuncionarios);
        }
        // Four columns with no index. The mesas block below has the same column shape, so the two
        // tables are validated the same way apart from their names.
        final HashMap<String, TableInfo.Column> _columnsCategorias = new HashMap<String, TableInfo.Column>(4);
        _columnsCategorias.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategorias.put("nome", new TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategorias.put("ordem", new TableInfo.Column("ordem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategorias.put("ativo", new TableInfo.Column("ativo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategorias = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategorias = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategorias = new TableInfo("categorias", _columnsCategorias, _foreignKeysCategorias, _indicesCategorias);
        final TableInfo _existingCategorias = TableInfo.read(db, "categorias");
        if (!_infoCategorias.equals(_existingCategorias)) {
          return new RoomOpenHelper.ValidationResult(false, "categorias(ai.seven.setmesa.dados.Categoria).\n"
                  + " Expected:\n" + _infoCategorias + "\n"
                  + " Found:\n" + _existingCategorias);
        }
        // Seven columns, with id as primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsItensCardapio = new HashMap<String, TableInfo.Column>(7);
        _columnsItensCardapio.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensCardapio.put("categoriaId", new TableInfo.Column("categoriaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensCardapio.put("nome", new TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensCardapio.put("descricao", new TableInfo.Column("descricao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensCardapio.put("precoCentavos", new TableInfo.Column("precoCentavos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensCardapio.put("ativo", new TableInfo.Column("ativo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensCardapio.put("imprimeNaCozinha", new TableInfo.Column("imprimeNaCozinha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItensCardapio = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItensCardapio = new HashSet<TableInfo.Index>(1);
        // The false flag marks this index as non-unique, matching the plain CREATE INDEX on
        // categoriaId.
        _indicesItensCardapio.add(new TableInfo.Index("index_itens_cardapio_categoriaId", false, Arrays.asList("categoriaId"), Arrays.asList("ASC")));
        final TableInfo _infoItensCardapio = new TableInfo("itens_cardapio", _columnsItensCardapio, _foreignKeysItensCardapio, _indicesItensCardapio);
        final TableInfo _existingItensCardapio = TableInfo.read(db, "itens_cardapio");
        if (!_infoItensCardapio.equals(_existingItensCardapio)) {
          return new RoomOpenHelper.ValidationResult(false, "itens_cardapio(ai.seven.setmesa.dados.ItemCardapio).\n"
                  + " Expected:\n" + _infoItensCardapio + "\n"
                  + " Found:\n" + _existingItensCardapio);
        }
        // Same four-column shape as categorias, with an empty index set.
        final HashMap<String, TableInfo.Column> _columnsMesas = new HashMap<String, TableInfo.Column>(4);
        _columnsMesas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesas.put("nome", new TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesas.put("ordem", new TableInfo.Column("ordem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMesas.put("ativo", new TableInfo.Column("ativo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMesas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMesas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMesas = new TableInfo("mesas", _columnsMesas, _foreignKeysMesas, _indicesMesas);
        final TableInfo _existingMesas = TableInfo.read(db, "mesas");
        if (!_infoMesas.equals(_existingMesas)) {
          return new RoomOpenHelper.ValidationResult(false, "mesas(ai.seven.setmesa.dados.Mesa).\n"
                  + " Expected:\n" + _infoMesas + "\n"
                  + " Found:\n" + _existingMesas);
        }
        // Sixteen columns, including the two nullable ones, numeroPedido and fechadaEm.
        final HashMap<String, TableInfo.Column> _columnsComandas = new HashMap<String, TableInfo.Column>(16);
        _columnsComandas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("mesaId", new TableInfo.Column("mesaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("tipo", new TableInfo.Column("tipo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false because the CREATE statement declares numeroPedido INTEGER without NOT
        // NULL. If one side is changed and the other is not, this table fails validation.
        _columnsComandas.put("numeroPedido", new TableInfo.Column("numeroPedido", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("nomeCliente", new TableInfo.Column("nomeCliente", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("funcionarioAberturaId", new TableInfo.Column("funcionarioAberturaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("abertaEm", new TableInfo.Column("abertaEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // fechadaEm is the second nullable column of comandas, so it also passes false.
        _columnsComandas.put("fechadaEm", new TableInfo.Column("fechadaEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("taxaServicoPercent", new TableInfo.Column("taxaServicoPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("cobrarTaxaServico", new TableInfo.Column("cobrarTaxaServico", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("couvertMesaCentavos", new TableInfo.Column("couvertMesaCentavos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("cobrarCouvert", new TableInfo.Column("cobrarCouvert", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("pessoasNaMesa", new TableInfo.Column("pessoasNaMesa", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("observacao", new TableInfo.Column("observacao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComandas.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComandas = new HashSet<TableInfo.ForeignKey>(0);
        // Two non-unique indices, on mesaId and on status. The name, column and order of each must
        // match its CREATE INDEX exactly.
        final HashSet<TableInfo.Index> _indicesComandas = new HashSet<TableInfo.Index>(2);
        _indicesComandas.add(new TableInfo.Index("index_comandas_mesaId", false, Arrays.asList("mesaId"), Arrays.asList("ASC")));
        _indicesComandas.add(new TableInfo.Index("index_comandas_status", false, Arrays.asList("status"), Arrays.asList("ASC")));
        final TableInfo _infoComandas = new TableInfo("comandas", _columnsComandas, _foreignKeysComandas, _indicesComandas);
        final TableInfo _existingComandas = TableInfo.read(db, "comandas");
        if (!_infoComandas.equals(_existingComandas)) {
          return new RoomOpenHelper.ValidationResult(false, "comandas(ai.seven.setmesa.dados.Comanda).\n"
                  + " Expected:\n" + _infoComandas + "\n"
                  + " Found:\n" + _existingComandas);
        }
        // Four columns plus the single non-unique index on comandaId.
        final HashMap<String, TableInfo.Column> _columnsClientesComanda = new HashMap<String, TableInfo.Column>(4);
        _columnsClientesComanda.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientesComanda.put("comandaId", new TableInfo.Column("comandaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientesComanda.put("nome", new TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientesComanda.put("ordem", new TableInfo.Column("ordem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClientesComanda = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClientesComanda = new HashSet<TableInfo.Index>(1);
        _indicesClientesComanda.add(new TableInfo.Index("index_clientes_comanda_comandaId", false, Arrays.asList("comandaId"), Arrays.asList("ASC")));
        final TableInfo _infoClientesComanda = new TableInfo("clientes_comanda", _columnsClientesComanda, _foreignKeysClientesComanda, _indicesClientesComanda);
        final TableInfo _existingClientesComanda = TableInfo.read(db, "clientes_comanda");
        if (!_infoClientesComanda.equals(_existingClientesComanda)) {
          return new RoomOpenHelper.ValidationResult(false, "clientes_comanda(ai.seven.setmesa.dados.ClienteComanda).\n"
                  + " Expected:\n" + _infoClientesComanda + "\n"
                  + " Found:\n" + _existingClientesComanda);
        }
        // Sixteen columns. Four of them are nullable: clienteId, enviadoEm, prontoEm and
        // entregueEm.
        final HashMap<String, TableInfo.Column> _columnsItensPedido = new HashMap<String, TableInfo.Column>(16);
        _columnsItensPedido.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("comandaId", new TableInfo.Column("comandaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // clienteId passes false for notNull, as it does in the pagamentos block, because both
        // tables declare it without NOT NULL.
        _columnsItensPedido.put("clienteId", new TableInfo.Column("clienteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("itemCardapioId", new TableInfo.Column("itemCardapioId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("nomeItem", new TableInfo.Column("nomeItem", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("precoUnitCentavos", new TableInfo.Column("precoUnitCentavos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("quantidade", new TableInfo.Column("quantidade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("observacao", new TableInfo.Column("observacao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("funcionarioId", new TableInfo.Column("funcionarioId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("criadoEm", new TableInfo.Column("criadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // enviadoEm, prontoEm and entregueEm each pass false for notNull, matching their plain
        // INTEGER declarations.
        _columnsItensPedido.put("enviadoEm", new TableInfo.Column("enviadoEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("prontoEm", new TableInfo.Column("prontoEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("entregueEm", new TableInfo.Column("entregueEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("impressoNaCozinha", new TableInfo.Column("impressoNaCozinha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItensPedido.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys, while the index set holds the two non-unique indices on comandaId and
        // clienteId.
        final HashSet<TableInfo.ForeignKey> _foreignKeysItensPedido = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItensPedido = new HashSet<TableInfo.Index>(2);
        _indicesItensPedido.add(new TableInfo.Index("index_itens_pedido_comandaId", false, Arrays.asList("comandaId"), Arrays.asList("ASC")));
        _indicesItensPedido.add(new TableInfo.Index("index_itens_pedido_clienteId", false, Arrays.asList("clienteId"), Arrays.asList("ASC")));
        final TableInfo _infoItensPedido = new TableInfo("itens_pedido", _columnsItensPedido, _foreignKeysItensPedido, _indicesItensPedido);
        final TableInfo _existingItensPedido = TableInfo.read(db, "itens_pedido");
        if (!_infoItensPedido.equals(_existingItensPedido)) {
          return new RoomOpenHelper.ValidationResult(false, "itens_pedido(ai.seven.setmesa.dados.ItemPedido).\n"
                  + " Expected:\n" + _infoItensPedido + "\n"
                  + " Found:\n" + _existingItensPedido);
        }
        // Ten columns. clienteId is the only nullable one, and turnoId and comandaId are each
        // indexed.
        final HashMap<String, TableInfo.Column> _columnsPagamentos = new HashMap<String, TableInfo.Column>(10);
        _columnsPagamentos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagamentos.put("comandaId", new TableInfo.Column("comandaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagamentos.put("clienteId", new TableInfo.Column("clienteId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagamentos.put("valorCentavos", new TableInfo.Column("valorCentavos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagamentos.put("forma", new TableInfo.Column("forma", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagamentos.put("funcionarioId", new TableInfo.Column("funcionarioId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagamentos.put("turnoId", new TableInfo.Column("turnoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagamentos.put("criadoEm", new TableInfo.Column("criadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagamentos.put("observacao", new TableInfo.Column("observacao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagamentos.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPagamentos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPagamentos = new HashSet<TableInfo.Index>(2);
        _indicesPagamentos.add(new TableInfo.Index("index_pagamentos_comandaId", false, Arrays.asList("comandaId"), Arrays.asList("ASC")));
        _indicesPagamentos.add(new TableInfo.Index("index_pagamentos_turnoId", false, Arrays.asList("turnoId"), Arrays.asList("ASC")));
        final TableInfo _infoPagamentos = new TableInfo("pagamentos", _columnsPagamentos, _foreignKeysPagamentos, _indicesPagamentos);
        final TableInfo _existingPagamentos = TableInfo.read(db, "pagamentos");
        if (!_infoPagamentos.equals(_existingPagamentos)) {
          return new RoomOpenHelper.ValidationResult(false, "pagamentos(ai.seven.setmesa.dados.Pagamento).\n"
                  + " Expected:\n" + _infoPagamentos + "\n"
                  + " Found:\n" + _existingPagamentos);
        }
        // Nine columns, with indices on funcionarioId and status.
        final HashMap<String, TableInfo.Column> _columnsTurnos = new HashMap<String, TableInfo.Column>(9);
        _columnsTurnos.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurnos.put("funcionarioId", new TableInfo.Column("funcionarioId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurnos.put("abertoEm", new TableInfo.Column("abertoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // fechadoEm and, two lines down, dinheiroContadoCentavos pass false for notNull, as their
        // CREATE declarations omit NOT NULL.
        _columnsTurnos.put("fechadoEm", new TableInfo.Column("fechadoEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurnos.put("fundoTrocoCentavos", new TableInfo.Column("fundoTrocoCentavos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurnos.put("dinheiroContadoCentavos", new TableInfo.Column("dinheiroContadoCentavos", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurnos.put("observacao", new TableInfo.Column("observacao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurnos.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTurnos.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTurnos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTurnos = new HashSet<TableInfo.Index>(2);
        _indicesTurnos.add(new TableInfo.Index("index_turnos_funcionarioId", false, Arrays.asList("funcionarioId"), Arrays.asList("ASC")));
        _indicesTurnos.add(new TableInfo.Index("index_turnos_status", false, Arrays.asList("status"), Arrays.asList("ASC")));
        final TableInfo _infoTurnos = new TableInfo("turnos", _columnsTurnos, _foreignKeysTurnos, _indicesTurnos);
        final TableInfo _existingTurnos = TableInfo.read(db, "turnos");
        if (!_infoTurnos.equals(_existingTurnos)) {
          return new RoomOpenHelper.ValidationResult(false, "turnos(ai.seven.setmesa.dados.Turno).\n"
                  + " Expected:\n" + _infoTurnos + "\n"
                  + " Found:\n" + _existingTurnos);
        }
        // Fourteen columns, all NOT NULL, and no index.
        final HashMap<String, TableInfo.Column> _columnsLicenca = new HashMap<String, TableInfo.Column>(14);
        // The primary-key position is 1 here, as in the AUTOINCREMENT tables. TableInfo does not
        // record AUTOINCREMENT, so this check cannot tell the two kinds of key apart.
        _columnsLicenca.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("instalacaoId", new TableInfo.Column("instalacaoId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("creditos", new TableInfo.Column("creditos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("vendasConsumidas", new TableInfo.Column("vendasConsumidas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("cortesiaTamanho", new TableInfo.Column("cortesiaTamanho", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("cortesiaUsada", new TableInfo.Column("cortesiaUsada", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("cortesiasConcedidas", new TableInfo.Column("cortesiasConcedidas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("cortesiasMaximas", new TableInfo.Column("cortesiasMaximas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("mesDaUltimaCortesia", new TableInfo.Column("mesDaUltimaCortesia", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("primeiraRecargaFeita", new TableInfo.Column("primeiraRecargaFeita", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("bloqueado", new TableInfo.Column("bloqueado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("bonusEntregue", new TableInfo.Column("bonusEntregue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("ultimaConsultaEm", new TableInfo.Column("ultimaConsultaEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLicenca.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLicenca = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLicenca = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLicenca = new TableInfo("licenca", _columnsLicenca, _foreignKeysLicenca, _indicesLicenca);
        final TableInfo _existingLicenca = TableInfo.read(db, "licenca");
        if (!_infoLicenca.equals(_existingLicenca)) {
          return new RoomOpenHelper.ValidationResult(false, "licenca(ai.seven.setmesa.dados.Licenca).\n"
                  + " Expected:\n" + _infoLicenca + "\n"
                  + " Found:\n" + _existingLicenca);
        }
        // Seven columns, all NOT NULL, and no index.
        final HashMap<String, TableInfo.Column> _columnsRecargas = new HashMap<String, TableInfo.Column>(7);
        _columnsRecargas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecargas.put("creditos", new TableInfo.Column("creditos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecargas.put("origem", new TableInfo.Column("origem", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecargas.put("valorPagoCentavos", new TableInfo.Column("valorPagoCentavos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecargas.put("observacao", new TableInfo.Column("observacao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecargas.put("criadoEm", new TableInfo.Column("criadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecargas.put("sincronizado", new TableInfo.Column("sincronizado", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecargas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecargas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecargas = new TableInfo("recargas", _columnsRecargas, _foreignKeysRecargas, _indicesRecargas);
        final TableInfo _existingRecargas = TableInfo.read(db, "recargas");
        if (!_infoRecargas.equals(_existingRecargas)) {
          return new RoomOpenHelper.ValidationResult(false, "recargas(ai.seven.setmesa.dados.Recarga).\n"
                  + " Expected:\n" + _infoRecargas + "\n"
                  + " Found:\n" + _existingRecargas);
        }
        // Eleven columns and no index. This is the last table checked.
        final HashMap<String, TableInfo.Column> _columnsTrabalhosImpressao = new HashMap<String, TableInfo.Column>(11);
        _columnsTrabalhosImpressao.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrabalhosImpressao.put("comandaId", new TableInfo.Column("comandaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrabalhosImpressao.put("destino", new TableInfo.Column("destino", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrabalhosImpressao.put("titulo", new TableInfo.Column("titulo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // BLOB is compared as the declared type. Storing dados under another type in the CREATE
        // statement would need the same change here.
        _columnsTrabalhosImpressao.put("dados", new TableInfo.Column("dados", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrabalhosImpressao.put("criadoEm", new TableInfo.Column("criadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrabalhosImpressao.put("tentativas", new TableInfo.Column("tentativas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrabalhosImpressao.put("ultimoErro", new TableInfo.Column("ultimoErro", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrabalhosImpressao.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrabalhosImpressao.put("concluidoEm", new TableInfo.Column("concluidoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrabalhosImpressao.put("proximaTentativaEm", new TableInfo.Column("proximaTentativaEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrabalhosImpressao = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrabalhosImpressao = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrabalhosImpressao = new TableInfo("trabalhos_impressao", _columnsTrabalhosImpressao, _foreignKeysTrabalhosImpressao, _indicesTrabalhosImpressao);
        final TableInfo _existingTrabalhosImpressao = TableInfo.read(db, "trabalhos_impressao");
        if (!_infoTrabalhosImpressao.equals(_existingTrabalhosImpressao)) {
          return new RoomOpenHelper.ValidationResult(false, "trabalhos_impressao(ai.seven.setmesa.dados.TrabalhoImpressao).\n"
                  + " Expected:\n" + _infoTrabalhosImpressao + "\n"
                  + " Found:\n" + _existingTrabalhosImpressao);
        }
        // Reached only after all thirteen tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6727d57d5ec0584b6e7078b6e4b16503", "fd3a6382b5f578d27bf7fecedee489be");
    // The helper configuration gets the context and the file name from the builder's
    // configuration, and the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory chosen on the builder creates the concrete helper. The file is not opened here:
    // RoomOpenHelper's callback methods run when a readable or writable database is first
    // requested.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker watches the listed tables for writes so that observers of those tables can be
  // notified.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // An empty shadow table map, meaning no full-text table maps to a backing content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // No views are declared, so no view name has to be expanded into the tables it reads.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the CREATE statements exactly. A new table that is left out of this
    // list never triggers notifications, so observers of that table would not see its changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "estabelecimento","funcionarios","categorias","itens_cardapio","mesas","comandas","clientes_comanda","itens_pedido","pagamentos","turnos","licenca","recargas","trabalhos_impressao");
  }

  // Deletes every row of every data table inside one transaction, then compacts the file. The
  // table definitions, the indices and room_master_table stay in place.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM below block on
    // disk work.
    super.assertNotMainThread();
    // Opens, or reuses, the writable connection. The statements below run on it directly rather
    // than through a DAO.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than on _db, so Room's own
      // transaction handling, including the invalidation tracker, sees it.
      super.beginTransaction();
      // Because no foreign keys link the tables, the order of these deletes does not matter.
      // DELETE does not clear sqlite_sequence, so AUTOINCREMENT tables continue numbering from
      // their previous highest id.
      _db.execSQL("DELETE FROM `estabelecimento`");
      _db.execSQL("DELETE FROM `funcionarios`");
      _db.execSQL("DELETE FROM `categorias`");
      _db.execSQL("DELETE FROM `itens_cardapio`");
      _db.execSQL("DELETE FROM `mesas`");
      _db.execSQL("DELETE FROM `comandas`");
      _db.execSQL("DELETE FROM `clientes_comanda`");
      _db.execSQL("DELETE FROM `itens_pedido`");
      _db.execSQL("DELETE FROM `pagamentos`");
      _db.execSQL("DELETE FROM `turnos`");
      _db.execSQL("DELETE FROM `licenca`");
      _db.execSQL("DELETE FROM `recargas`");
      _db.execSQL("DELETE FROM `trabalhos_impressao`");
      // Marks the transaction successful only after all thirteen deletes succeed. If any of them
      // throws, endTransaction below rolls them all back.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs whether or not a delete failed, so the transaction is always closed
      // before the cleanup below.
      super.endTransaction();
      // A FULL checkpoint copies pending write-ahead log pages into the main file before VACUUM
      // rebuilds it. The returned cursor is closed at once, because only the side effect is
      // needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had wrapped clearAllTables in an
      // outer transaction, inTransaction is still true here, and the rows are removed without
      // compacting the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each of the fifteen DAO interfaces to the converter classes its implementation reports.
  // Room uses this map to check the type converters given to the builder against those the DAOs
  // need.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The map gets one entry per DAO interface, in the same order as the accessors below.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EstabelecimentoDao.class, EstabelecimentoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FuncionarioDao.class, FuncionarioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CategoriaDao.class, CategoriaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemCardapioDao.class, ItemCardapioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MesaDao.class, MesaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ComandaDao.class, ComandaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ClienteComandaDao.class, ClienteComandaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ItemPedidoDao.class, ItemPedidoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PagamentoDao.class, PagamentoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TurnoDao.class, TurnoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContagemDao.class, ContagemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LicencaDao.class, LicencaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecargaDao.class, RecargaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrabalhoImpressaoDao.class, TrabalhoImpressaoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EspelhoDao.class, EspelhoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set, so the builder is never required to supply an AutoMigrationSpec
  // instance.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list, so moving between schema versions depends entirely on the Migration
  // objects or the fallback configured on the database builder.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation. The first call builds the DAO under the lock, and later calls
  // return the cached field without locking. Every caller therefore gets the same instance for as
  // long as this database object lives.
  @Override
  public EstabelecimentoDao estabelecimentoDao() {
    // Fast path: a non-null value read from the volatile field is already fully constructed and
    // can be returned without the lock.
    if (_estabelecimentoDao != null) {
      return _estabelecimentoDao;
    } else {
      // All fifteen accessors synchronize on this same object, so creating one DAO briefly blocks
      // the first-time creation of any other.
      synchronized(this) {
        // Checked again inside the lock, because another thread may have created the DAO between
        // the unlocked check and acquiring the lock. Without this check, two instances could be
        // built.
        if(_estabelecimentoDao == null) {
          // The DAO receives this database, so its queries run through the connection and
          // transactions managed here.
          _estabelecimentoDao = new EstabelecimentoDao_Impl(this);
        }
        return _estabelecimentoDao;
      }
    }
  }

  // Same lazy, double-checked creation. The funcionarios unique index on nome applies to whatever
  // this DAO writes.
  @Override
  public FuncionarioDao funcionarioDao() {
    if (_funcionarioDao != null) {
      return _funcionarioDao;
    } else {
      synchronized(this) {
        if(_funcionarioDao == null) {
          _funcionarioDao = new FuncionarioDao_Impl(this);
        }
        return _funcionarioDao;
      }
    }
  }

  // Built once and then shared by all threads.
  @Override
  public CategoriaDao categoriaDao() {
    if (_categoriaDao != null) {
      return _categoriaDao;
    } else {
      synchronized(this) {
        if(_categoriaDao == null) {
          _categoriaDao = new CategoriaDao_Impl(this);
        }
        return _categoriaDao;
      }
    }
  }

  // The instance is created only when this accessor is first called, not when the database opens.
  @Override
  public ItemCardapioDao itemCardapioDao() {
    if (_itemCardapioDao != null) {
      return _itemCardapioDao;
    } else {
      synchronized(this) {
        if(_itemCardapioDao == null) {
          _itemCardapioDao = new ItemCardapioDao_Impl(this);
        }
        return _itemCardapioDao;
      }
    }
  }

  // Same pattern, with the shared lock on this object.
  @Override
  public MesaDao mesaDao() {
    if (_mesaDao != null) {
      return _mesaDao;
    } else {
      synchronized(this) {
        if(_mesaDao == null) {
          _mesaDao = new MesaDao_Impl(this);
        }
        return _mesaDao;
      }
    }
  }

  // Same pattern. The DAO it returns gets this database as its only constructor argument.
  @Override
  public ComandaDao comandaDao() {
    if (_comandaDao != null) {
      return _comandaDao;
    } else {
      synchronized(this) {
        if(_comandaDao == null) {
          _comandaDao = new ComandaDao_Impl(this);
        }
        return _comandaDao;
      }
    }
  }

  // Built once and then cached in the volatile field.
  @Override
  public ClienteComandaDao clienteComandaDao() {
    if (_clienteComandaDao != null) {
      return _clienteComandaDao;
    } else {
      synchronized(this) {
        if(_clienteComandaDao == null) {
          _clienteComandaDao = new ClienteComandaDao_Impl(this);
        }
        return _clienteComandaDao;
      }
    }
  }

  // Same double-checked creation as the accessors above.
  @Override
  public ItemPedidoDao itemPedidoDao() {
    if (_itemPedidoDao != null) {
      return _itemPedidoDao;
    } else {
      synchronized(this) {
        if(_itemPedidoDao == null) {
          _itemPedidoDao = new ItemPedidoDao_Impl(this);
        }
        return _itemPedidoDao;
      }
    }
  }

  // Same pattern. This DAO's converter list is registered in getRequiredTypeConverters under
  // PagamentoDao.
  @Override
  public PagamentoDao pagamentoDao() {
    if (_pagamentoDao != null) {
      return _pagamentoDao;
    } else {
      synchronized(this) {
        if(_pagamentoDao == null) {
          _pagamentoDao = new PagamentoDao_Impl(this);
        }
        return _pagamentoDao;
      }
    }
  }

  // Same lazy creation under the shared lock.
  @Override
  public TurnoDao turnoDao() {
    if (_turnoDao != null) {
      return _turnoDao;
    } else {
      synchronized(this) {
        if(_turnoDao == null) {
          _turnoDao = new TurnoDao_Impl(this);
        }
        return _turnoDao;
      }
    }
  }

  // Same pattern. ContagemDao has an entry in getRequiredTypeConverters like every other DAO.
  @Override
  public ContagemDao contagemDao() {
    if (_contagemDao != null) {
      return _contagemDao;
    } else {
      synchronized(this) {
        if(_contagemDao == null) {
          _contagemDao = new ContagemDao_Impl(this);
        }
        return _contagemDao;
      }
    }
  }

  // Same double-checked creation.
  @Override
  public LicencaDao licencaDao() {
    if (_licencaDao != null) {
      return _licencaDao;
    } else {
      synchronized(this) {
        if(_licencaDao == null) {
          _licencaDao = new LicencaDao_Impl(this);
        }
        return _licencaDao;
      }
    }
  }

  // Built on first use and then returned without locking.
  @Override
  public RecargaDao recargaDao() {
    if (_recargaDao != null) {
      return _recargaDao;
    } else {
      synchronized(this) {
        if(_recargaDao == null) {
          _recargaDao = new RecargaDao_Impl(this);
        }
        return _recargaDao;
      }
    }
  }

  // Same pattern. The DAO it returns receives this database.
  @Override
  public TrabalhoImpressaoDao trabalhoImpressaoDao() {
    if (_trabalhoImpressaoDao != null) {
      return _trabalhoImpressaoDao;
    } else {
      synchronized(this) {
        if(_trabalhoImpressaoDao == null) {
          _trabalhoImpressaoDao = new TrabalhoImpressaoDao_Impl(this);
        }
        return _trabalhoImpressaoDao;
      }
    }
  }

  // Last accessor. Like the other fourteen, it locks on this object and caches one instance in its
  // volatile field.
  @Override
  public EspelhoDao espelhoDao() {
    if (_espelhoDao != null) {
      return _espelhoDao;
    } else {
      synchronized(this) {
        if(_espelhoDao == null) {
          _espelhoDao = new EspelhoDao_Impl(this);
        }
        return _espelhoDao;
      }
    }
  }
}
