/*
 * Stores and reads one establishment settings record in the SQLite table estabelecimento through
 * Room. The write path runs from salvar through the insertion adapter, which builds an INSERT OR
 * REPLACE statement and binds 33 fields by position inside a transaction. Two read paths query the
 * same row, the one with id 1. observar gives a Flow that runs the query again whenever the table
 * changes, and buscar is a one-shot suspending read. Both map columns to an Estabelecimento by
 * name and yield null when the row is absent. The database handle and the insertion adapter are
 * built once in the constructor and shared by every call.
 */
package ai.seven.setmesa.dados;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Unchecked-cast and deprecation warnings are silenced for the whole class, so new warnings of
 * those two kinds in edits here will not be reported either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EstabelecimentoDao_Impl implements EstabelecimentoDao {
  // Handle shared by all three operations: the write transaction, both queries and the
  // table-change tracking that drives observar's flow all go through it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every salvar call, so the INSERT text and its bind
  // order stay fixed for the life of this object.
  private final EntityInsertionAdapter<Estabelecimento> __insertionAdapterOfEstabelecimento;

  // Only prepares the insertion adapter. No SQL runs here, so creating the object does not touch
  // the database.
  public EstabelecimentoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEstabelecimento = new EntityInsertionAdapter<Estabelecimento>(__db) {
      @Override
      protected String createQuery() {
        // With INSERT OR REPLACE, saving a record that conflicts with an existing row's key
        // replaces that row instead of failing, so repeated salvar calls overwrite rather than
        // accumulate. The 33 placeholders line up with the 33 column names in order. A new column
        // has to be added here, in bind, and in both read mappings together.
        return "INSERT OR REPLACE INTO `estabelecimento` (`id`,`nome`,`documento`,`endereco`,`telefone`,`chavePix`,`beneficiarioPix`,`cidadePix`,`taxaServicoPercent`,`cobrarTaxaServico`,`couvertCentavos`,`cobrarCouvertPadrao`,`garcomPodeTirarTaxa`,`impressoraCozinhaMac`,`impressoraCaixaMac`,`larguraImpressao`,`taxaPorVendaCentavos`,`planoComImpressora`,`minimoVendasMes`,`servidorLicenca`,`planoIniciadoEm`,`diaDoFechamento`,`usarSenhaRetirada`,`ultimoNumeroPedido`,`diaDaNumeracao`,`emailDono`,`whatsappDono`,`codigoRecuperacaoHash`,`corPersonalizada`,`modoAparelho`,`enderecoCentral`,`nomeAparelho`,`chaveCentral`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds by 1-based position: position 1 is id and position 33 is chaveCentral. Each index
      // must equal that column's place in the column list above, or values land in the wrong
      // columns without any error.
      @Override
      protected void bind(SupportSQLiteStatement stmt, Estabelecimento value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getNome());
        stmt.bindString(3, value.getDocumento());
        stmt.bindString(4, value.getEndereco());
        stmt.bindString(5, value.getTelefone());
        stmt.bindString(6, value.getChavePix());
        stmt.bindString(7, value.getBeneficiarioPix());
        stmt.bindString(8, value.getCidadePix());
        stmt.bindLong(9, value.getTaxaServicoPercent());
        // Booleans are stored as integers: true binds 1 and false binds 0. For example,
        // cobrarTaxaServico true writes 1 to position 10. The read paths turn any nonzero value
        // back into true.
        final int _tmp = value.getCobrarTaxaServico() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // couvertCentavos is bound with bindLong and read back with getLong, while
        // taxaServicoPercent at position 9 is read back with getInt. Each side's width has to
        // match the entity property's type to round-trip without truncation.
        stmt.bindLong(11, value.getCouvertCentavos());
        final int _tmp_1 = value.getCobrarCouvertPadrao() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        final int _tmp_2 = value.getGarcomPodeTirarTaxa() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        stmt.bindString(14, value.getImpressoraCozinhaMac());
        stmt.bindString(15, value.getImpressoraCaixaMac());
        stmt.bindLong(16, value.getLarguraImpressao());
        stmt.bindLong(17, value.getTaxaPorVendaCentavos());
        final int _tmp_3 = value.getPlanoComImpressora() ? 1 : 0;
        stmt.bindLong(18, _tmp_3);
        stmt.bindLong(19, value.getMinimoVendasMes());
        stmt.bindString(20, value.getServidorLicenca());
        // planoIniciadoEm goes in and out as a 64-bit integer, so its full long value survives the
        // round trip.
        stmt.bindLong(21, value.getPlanoIniciadoEm());
        stmt.bindLong(22, value.getDiaDoFechamento());
        final int _tmp_4 = value.getUsarSenhaRetirada() ? 1 : 0;
        stmt.bindLong(23, _tmp_4);
        stmt.bindLong(24, value.getUltimoNumeroPedido());
        stmt.bindString(25, value.getDiaDaNumeracao());
        stmt.bindString(26, value.getEmailDono());
        stmt.bindString(27, value.getWhatsappDono());
        stmt.bindString(28, value.getCodigoRecuperacaoHash());
        // corPersonalizada is also written with bindLong and read with getLong, so values outside
        // int range are kept intact.
        stmt.bindLong(29, value.getCorPersonalizada());
        stmt.bindString(30, value.getModoAparelho());
        stmt.bindString(31, value.getEnderecoCentral());
        stmt.bindString(32, value.getNomeAparelho());
        stmt.bindString(33, value.getChaveCentral());
      }
    };
  }

  // Suspends until the whole record is written and committed, then resumes with Unit. An exception
  // thrown by the insert propagates to the caller after the transaction is rolled back.
  @Override
  public Object salvar(final Estabelecimento estabelecimento,
      final Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the block in its transaction context, away from the calling
    // thread, so the caller can invoke salvar from the main thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the write visible to readers, including observar's flow,
        // only once it commits.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEstabelecimento.insert(estabelecimento);
          // Marking success before endTransaction is what makes endTransaction commit. If insert
          // throws, this line is skipped and the finally block rolls the change back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure, so the transaction opened above is always closed.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns a cold Flow. Once collected, it emits the row with id 1 and emits again each time the
  // estabelecimento table is written through this database. It emits null while no such row
  // exists.
  @Override
  public Flow<Estabelecimento> observar() {
    // The id is the literal 1, so only that row is ever read. A record saved by salvar with any
    // other id is stored but never returned here or by buscar.
    final String _sql = "SELECT * FROM estabelecimento WHERE id = 1";
    // The bind-argument count is 0 because the id is written into the SQL text rather than bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs each query outside a transaction. The table-name array limits
    // re-emission to changes in estabelecimento; writes to other tables do not make the flow query
    // again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"estabelecimento"}, new Callable<Estabelecimento>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Estabelecimento call() throws Exception {
        // Unlike buscar, no cancellation signal is passed, so cancelling the collector does not
        // abort a query that is already running.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so the mapping does not depend on the order
          // SELECT * returns. A missing column throws here instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfDocumento = CursorUtil.getColumnIndexOrThrow(_cursor, "documento");
          final int _cursorIndexOfEndereco = CursorUtil.getColumnIndexOrThrow(_cursor, "endereco");
          final int _cursorIndexOfTelefone = CursorUtil.getColumnIndexOrThrow(_cursor, "telefone");
          final int _cursorIndexOfChavePix = CursorUtil.getColumnIndexOrThrow(_cursor, "chavePix");
          final int _cursorIndexOfBeneficiarioPix = CursorUtil.getColumnIndexOrThrow(_cursor, "beneficiarioPix");
          final int _cursorIndexOfCidadePix = CursorUtil.getColumnIndexOrThrow(_cursor, "cidadePix");
          final int _cursorIndexOfTaxaServicoPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaServicoPercent");
          final int _cursorIndexOfCobrarTaxaServico = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarTaxaServico");
          final int _cursorIndexOfCouvertCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "couvertCentavos");
          final int _cursorIndexOfCobrarCouvertPadrao = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarCouvertPadrao");
          final int _cursorIndexOfGarcomPodeTirarTaxa = CursorUtil.getColumnIndexOrThrow(_cursor, "garcomPodeTirarTaxa");
          final int _cursorIndexOfImpressoraCozinhaMac = CursorUtil.getColumnIndexOrThrow(_cursor, "impressoraCozinhaMac");
          final int _cursorIndexOfImpressoraCaixaMac = CursorUtil.getColumnIndexOrThrow(_cursor, "impressoraCaixaMac");
          final int _cursorIndexOfLarguraImpressao = CursorUtil.getColumnIndexOrThrow(_cursor, "larguraImpressao");
          final int _cursorIndexOfTaxaPorVendaCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaPorVendaCentavos");
          final int _cursorIndexOfPlanoComImpressora = CursorUtil.getColumnIndexOrThrow(_cursor, "planoComImpressora");
          final int _cursorIndexOfMinimoVendasMes = CursorUtil.getColumnIndexOrThrow(_cursor, "minimoVendasMes");
          final int _cursorIndexOfServidorLicenca = CursorUtil.getColumnIndexOrThrow(_cursor, "servidorLicenca");
          final int _cursorIndexOfPlanoIniciadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "planoIniciadoEm");
          final int _cursorIndexOfDiaDoFechamento = CursorUtil.getColumnIndexOrThrow(_cursor, "diaDoFechamento");
          final int _cursorIndexOfUsarSenhaRetirada = CursorUtil.getColumnIndexOrThrow(_cursor, "usarSenhaRetirada");
          final int _cursorIndexOfUltimoNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimoNumeroPedido");
          final int _cursorIndexOfDiaDaNumeracao = CursorUtil.getColumnIndexOrThrow(_cursor, "diaDaNumeracao");
          final int _cursorIndexOfEmailDono = CursorUtil.getColumnIndexOrThrow(_cursor, "emailDono");
          final int _cursorIndexOfWhatsappDono = CursorUtil.getColumnIndexOrThrow(_cursor, "whatsappDono");
          final int _cursorIndexOfCodigoRecuperacaoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "codigoRecuperacaoHash");
          final int _cursorIndexOfCorPersonalizada = CursorUtil.getColumnIndexOrThrow(_cursor, "corPersonalizada");
          final int _cursorIndexOfModoAparelho = CursorUtil.getColumnIndexOrThrow(_cursor, "modoAparelho");
          final int _cursorIndexOfEnderecoCentral = CursorUtil.getColumnIndexOrThrow(_cursor, "enderecoCentral");
          final int _cursorIndexOfNomeAparelho = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeAparelho");
          final int _cursorIndexOfChaveCentral = CursorUtil.getColumnIndexOrThrow(_cursor, "chaveCentral");
          final Estabelecimento _result;
          // moveToFirst returns false on an empty result, which sends control to the null branch.
          // Only the first row is ever read.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            final String _tmpDocumento;
            _tmpDocumento = _cursor.getString(_cursorIndexOfDocumento);
            final String _tmpEndereco;
            _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            final String _tmpTelefone;
            _tmpTelefone = _cursor.getString(_cursorIndexOfTelefone);
            final String _tmpChavePix;
            _tmpChavePix = _cursor.getString(_cursorIndexOfChavePix);
            final String _tmpBeneficiarioPix;
            _tmpBeneficiarioPix = _cursor.getString(_cursorIndexOfBeneficiarioPix);
            final String _tmpCidadePix;
            _tmpCidadePix = _cursor.getString(_cursorIndexOfCidadePix);
            final int _tmpTaxaServicoPercent;
            _tmpTaxaServicoPercent = _cursor.getInt(_cursorIndexOfTaxaServicoPercent);
            final boolean _tmpCobrarTaxaServico;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCobrarTaxaServico);
            // Any nonzero stored value gives true and 0 gives false. For example, a stored 1
            // yields true.
            _tmpCobrarTaxaServico = _tmp != 0;
            final long _tmpCouvertCentavos;
            // Read with getLong to match the bindLong used on write; a getInt here would cut
            // values above int range.
            _tmpCouvertCentavos = _cursor.getLong(_cursorIndexOfCouvertCentavos);
            final boolean _tmpCobrarCouvertPadrao;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCobrarCouvertPadrao);
            _tmpCobrarCouvertPadrao = _tmp_1 != 0;
            final boolean _tmpGarcomPodeTirarTaxa;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfGarcomPodeTirarTaxa);
            _tmpGarcomPodeTirarTaxa = _tmp_2 != 0;
            final String _tmpImpressoraCozinhaMac;
            _tmpImpressoraCozinhaMac = _cursor.getString(_cursorIndexOfImpressoraCozinhaMac);
            final String _tmpImpressoraCaixaMac;
            _tmpImpressoraCaixaMac = _cursor.getString(_cursorIndexOfImpressoraCaixaMac);
            final int _tmpLarguraImpressao;
            // larguraImpressao is read with getInt, matching its bindLong write of an int-sized
            // value.
            _tmpLarguraImpressao = _cursor.getInt(_cursorIndexOfLarguraImpressao);
            final long _tmpTaxaPorVendaCentavos;
            _tmpTaxaPorVendaCentavos = _cursor.getLong(_cursorIndexOfTaxaPorVendaCentavos);
            final boolean _tmpPlanoComImpressora;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPlanoComImpressora);
            _tmpPlanoComImpressora = _tmp_3 != 0;
            final int _tmpMinimoVendasMes;
            _tmpMinimoVendasMes = _cursor.getInt(_cursorIndexOfMinimoVendasMes);
            final String _tmpServidorLicenca;
            _tmpServidorLicenca = _cursor.getString(_cursorIndexOfServidorLicenca);
            final long _tmpPlanoIniciadoEm;
            _tmpPlanoIniciadoEm = _cursor.getLong(_cursorIndexOfPlanoIniciadoEm);
            final int _tmpDiaDoFechamento;
            _tmpDiaDoFechamento = _cursor.getInt(_cursorIndexOfDiaDoFechamento);
            final boolean _tmpUsarSenhaRetirada;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfUsarSenhaRetirada);
            _tmpUsarSenhaRetirada = _tmp_4 != 0;
            final int _tmpUltimoNumeroPedido;
            _tmpUltimoNumeroPedido = _cursor.getInt(_cursorIndexOfUltimoNumeroPedido);
            final String _tmpDiaDaNumeracao;
            _tmpDiaDaNumeracao = _cursor.getString(_cursorIndexOfDiaDaNumeracao);
            final String _tmpEmailDono;
            _tmpEmailDono = _cursor.getString(_cursorIndexOfEmailDono);
            final String _tmpWhatsappDono;
            _tmpWhatsappDono = _cursor.getString(_cursorIndexOfWhatsappDono);
            final String _tmpCodigoRecuperacaoHash;
            _tmpCodigoRecuperacaoHash = _cursor.getString(_cursorIndexOfCodigoRecuperacaoHash);
            final long _tmpCorPersonalizada;
            _tmpCorPersonalizada = _cursor.getLong(_cursorIndexOfCorPersonalizada);
            final String _tmpModoAparelho;
            _tmpModoAparelho = _cursor.getString(_cursorIndexOfModoAparelho);
            final String _tmpEnderecoCentral;
            _tmpEnderecoCentral = _cursor.getString(_cursorIndexOfEnderecoCentral);
            final String _tmpNomeAparelho;
            _tmpNomeAparelho = _cursor.getString(_cursorIndexOfNomeAparelho);
            final String _tmpChaveCentral;
            _tmpChaveCentral = _cursor.getString(_cursorIndexOfChaveCentral);
            // Arguments follow the constructor's positional order, which here matches the INSERT
            // column order. Swapping two arguments of the same type would still compile but
            // silently mix up the fields.
            _result = new Estabelecimento(_tmpId,_tmpNome,_tmpDocumento,_tmpEndereco,_tmpTelefone,_tmpChavePix,_tmpBeneficiarioPix,_tmpCidadePix,_tmpTaxaServicoPercent,_tmpCobrarTaxaServico,_tmpCouvertCentavos,_tmpCobrarCouvertPadrao,_tmpGarcomPodeTirarTaxa,_tmpImpressoraCozinhaMac,_tmpImpressoraCaixaMac,_tmpLarguraImpressao,_tmpTaxaPorVendaCentavos,_tmpPlanoComImpressora,_tmpMinimoVendasMes,_tmpServidorLicenca,_tmpPlanoIniciadoEm,_tmpDiaDoFechamento,_tmpUsarSenhaRetirada,_tmpUltimoNumeroPedido,_tmpDiaDaNumeracao,_tmpEmailDono,_tmpWhatsappDono,_tmpCodigoRecuperacaoHash,_tmpCorPersonalizada,_tmpModoAparelho,_tmpEnderecoCentral,_tmpNomeAparelho,_tmpChaveCentral);
          } else {
            // Null reaches the collector when no row with id 1 exists, for example before the
            // first salvar.
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when a column lookup throws.
          _cursor.close();
        }
      }
    });
  }

  // One-shot suspending read of the same row observar watches. It returns the record or null and
  // does not react to later changes.
  @Override
  public Object buscar(final Continuation<? super Estabelecimento> $completion) {
    final String _sql = "SELECT * FROM estabelecimento WHERE id = 1";
    // Acquired fresh on each call, so every buscar owns its statement and releases it itself.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal ties the query to the calling coroutine: cancelling that coroutine aborts the
    // SQLite query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction. The same signal is given to execute and to the query below, so
    // cancellation reaches the cursor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Estabelecimento>() {
      @Override
      public Estabelecimento call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfDocumento = CursorUtil.getColumnIndexOrThrow(_cursor, "documento");
          final int _cursorIndexOfEndereco = CursorUtil.getColumnIndexOrThrow(_cursor, "endereco");
          final int _cursorIndexOfTelefone = CursorUtil.getColumnIndexOrThrow(_cursor, "telefone");
          final int _cursorIndexOfChavePix = CursorUtil.getColumnIndexOrThrow(_cursor, "chavePix");
          final int _cursorIndexOfBeneficiarioPix = CursorUtil.getColumnIndexOrThrow(_cursor, "beneficiarioPix");
          final int _cursorIndexOfCidadePix = CursorUtil.getColumnIndexOrThrow(_cursor, "cidadePix");
          final int _cursorIndexOfTaxaServicoPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaServicoPercent");
          final int _cursorIndexOfCobrarTaxaServico = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarTaxaServico");
          final int _cursorIndexOfCouvertCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "couvertCentavos");
          final int _cursorIndexOfCobrarCouvertPadrao = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarCouvertPadrao");
          final int _cursorIndexOfGarcomPodeTirarTaxa = CursorUtil.getColumnIndexOrThrow(_cursor, "garcomPodeTirarTaxa");
          final int _cursorIndexOfImpressoraCozinhaMac = CursorUtil.getColumnIndexOrThrow(_cursor, "impressoraCozinhaMac");
          final int _cursorIndexOfImpressoraCaixaMac = CursorUtil.getColumnIndexOrThrow(_cursor, "impressoraCaixaMac");
          final int _cursorIndexOfLarguraImpressao = CursorUtil.getColumnIndexOrThrow(_cursor, "larguraImpressao");
          final int _cursorIndexOfTaxaPorVendaCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaPorVendaCentavos");
          final int _cursorIndexOfPlanoComImpressora = CursorUtil.getColumnIndexOrThrow(_cursor, "planoComImpressora");
          final int _cursorIndexOfMinimoVendasMes = CursorUtil.getColumnIndexOrThrow(_cursor, "minimoVendasMes");
          final int _cursorIndexOfServidorLicenca = CursorUtil.getColumnIndexOrThrow(_cursor, "servidorLicenca");
          final int _cursorIndexOfPlanoIniciadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "planoIniciadoEm");
          final int _cursorIndexOfDiaDoFechamento = CursorUtil.getColumnIndexOrThrow(_cursor, "diaDoFechamento");
          final int _cursorIndexOfUsarSenhaRetirada = CursorUtil.getColumnIndexOrThrow(_cursor, "usarSenhaRetirada");
          final int _cursorIndexOfUltimoNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimoNumeroPedido");
          final int _cursorIndexOfDiaDaNumeracao = CursorUtil.getColumnIndexOrThrow(_cursor, "diaDaNumeracao");
          final int _cursorIndexOfEmailDono = CursorUtil.getColumnIndexOrThrow(_cursor, "emailDono");
          final int _cursorIndexOfWhatsappDono = CursorUtil.getColumnIndexOrThrow(_cursor, "whatsappDono");
          final int _cursorIndexOfCodigoRecuperacaoHash = CursorUtil.getColumnIndexOrThrow(_cursor, "codigoRecuperacaoHash");
          final int _cursorIndexOfCorPersonalizada = CursorUtil.getColumnIndexOrThrow(_cursor, "corPersonalizada");
          final int _cursorIndexOfModoAparelho = CursorUtil.getColumnIndexOrThrow(_cursor, "modoAparelho");
          final int _cursorIndexOfEnderecoCentral = CursorUtil.getColumnIndexOrThrow(_cursor, "enderecoCentral");
          final int _cursorIndexOfNomeAparelho = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeAparelho");
          final int _cursorIndexOfChaveCentral = CursorUtil.getColumnIndexOrThrow(_cursor, "chaveCentral");
          final Estabelecimento _result;
          // Same column-to-field mapping as in observar; a change to one must be repeated in the
          // other, or the two reads will disagree.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            final String _tmpDocumento;
            _tmpDocumento = _cursor.getString(_cursorIndexOfDocumento);
            final String _tmpEndereco;
            _tmpEndereco = _cursor.getString(_cursorIndexOfEndereco);
            final String _tmpTelefone;
            _tmpTelefone = _cursor.getString(_cursorIndexOfTelefone);
            final String _tmpChavePix;
            _tmpChavePix = _cursor.getString(_cursorIndexOfChavePix);
            final String _tmpBeneficiarioPix;
            _tmpBeneficiarioPix = _cursor.getString(_cursorIndexOfBeneficiarioPix);
            final String _tmpCidadePix;
            _tmpCidadePix = _cursor.getString(_cursorIndexOfCidadePix);
            final int _tmpTaxaServicoPercent;
            _tmpTaxaServicoPercent = _cursor.getInt(_cursorIndexOfTaxaServicoPercent);
            final boolean _tmpCobrarTaxaServico;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCobrarTaxaServico);
            // A nonzero integer gives true here too; for example, a stored 0 for cobrarTaxaServico
            // reads back as false.
            _tmpCobrarTaxaServico = _tmp != 0;
            final long _tmpCouvertCentavos;
            _tmpCouvertCentavos = _cursor.getLong(_cursorIndexOfCouvertCentavos);
            final boolean _tmpCobrarCouvertPadrao;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCobrarCouvertPadrao);
            _tmpCobrarCouvertPadrao = _tmp_1 != 0;
            final boolean _tmpGarcomPodeTirarTaxa;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfGarcomPodeTirarTaxa);
            _tmpGarcomPodeTirarTaxa = _tmp_2 != 0;
            final String _tmpImpressoraCozinhaMac;
            _tmpImpressoraCozinhaMac = _cursor.getString(_cursorIndexOfImpressoraCozinhaMac);
            final String _tmpImpressoraCaixaMac;
            _tmpImpressoraCaixaMac = _cursor.getString(_cursorIndexOfImpressoraCaixaMac);
            final int _tmpLarguraImpressao;
            _tmpLarguraImpressao = _cursor.getInt(_cursorIndexOfLarguraImpressao);
            final long _tmpTaxaPorVendaCentavos;
            _tmpTaxaPorVendaCentavos = _cursor.getLong(_cursorIndexOfTaxaPorVendaCentavos);
            final boolean _tmpPlanoComImpressora;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPlanoComImpressora);
            _tmpPlanoComImpressora = _tmp_3 != 0;
            final int _tmpMinimoVendasMes;
            _tmpMinimoVendasMes = _cursor.getInt(_cursorIndexOfMinimoVendasMes);
            final String _tmpServidorLicenca;
            _tmpServidorLicenca = _cursor.getString(_cursorIndexOfServidorLicenca);
            final long _tmpPlanoIniciadoEm;
            _tmpPlanoIniciadoEm = _cursor.getLong(_cursorIndexOfPlanoIniciadoEm);
            final int _tmpDiaDoFechamento;
            _tmpDiaDoFechamento = _cursor.getInt(_cursorIndexOfDiaDoFechamento);
            final boolean _tmpUsarSenhaRetirada;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfUsarSenhaRetirada);
            _tmpUsarSenhaRetirada = _tmp_4 != 0;
            final int _tmpUltimoNumeroPedido;
            _tmpUltimoNumeroPedido = _cursor.getInt(_cursorIndexOfUltimoNumeroPedido);
            final String _tmpDiaDaNumeracao;
            _tmpDiaDaNumeracao = _cursor.getString(_cursorIndexOfDiaDaNumeracao);
            final String _tmpEmailDono;
            _tmpEmailDono = _cursor.getString(_cursorIndexOfEmailDono);
            final String _tmpWhatsappDono;
            _tmpWhatsappDono = _cursor.getString(_cursorIndexOfWhatsappDono);
            final String _tmpCodigoRecuperacaoHash;
            _tmpCodigoRecuperacaoHash = _cursor.getString(_cursorIndexOfCodigoRecuperacaoHash);
            final long _tmpCorPersonalizada;
            _tmpCorPersonalizada = _cursor.getLong(_cursorIndexOfCorPersonalizada);
            final String _tmpModoAparelho;
            _tmpModoAparelho = _cursor.getString(_cursorIndexOfModoAparelho);
            final String _tmpEnderecoCentral;
            _tmpEnderecoCentral = _cursor.getString(_cursorIndexOfEnderecoCentral);
            final String _tmpNomeAparelho;
            _tmpNomeAparelho = _cursor.getString(_cursorIndexOfNomeAparelho);
            final String _tmpChaveCentral;
            _tmpChaveCentral = _cursor.getString(_cursorIndexOfChaveCentral);
            // Positional constructor call matching observar's. The order of arguments, not their
            // names, decides which field gets which value.
            _result = new Estabelecimento(_tmpId,_tmpNome,_tmpDocumento,_tmpEndereco,_tmpTelefone,_tmpChavePix,_tmpBeneficiarioPix,_tmpCidadePix,_tmpTaxaServicoPercent,_tmpCobrarTaxaServico,_tmpCouvertCentavos,_tmpCobrarCouvertPadrao,_tmpGarcomPodeTirarTaxa,_tmpImpressoraCozinhaMac,_tmpImpressoraCaixaMac,_tmpLarguraImpressao,_tmpTaxaPorVendaCentavos,_tmpPlanoComImpressora,_tmpMinimoVendasMes,_tmpServidorLicenca,_tmpPlanoIniciadoEm,_tmpDiaDoFechamento,_tmpUsarSenhaRetirada,_tmpUltimoNumeroPedido,_tmpDiaDaNumeracao,_tmpEmailDono,_tmpWhatsappDono,_tmpCodigoRecuperacaoHash,_tmpCorPersonalizada,_tmpModoAparelho,_tmpEnderecoCentral,_tmpNomeAparelho,_tmpChaveCentral);
          } else {
            // Returns null when the table has no row with id 1, so callers must handle an absent
            // record.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed first, then the statement is released. Both belong only to this
          // call, unlike observar's statement, which lives as long as its flow.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list: no type converters are used, because every column maps directly to a
  // string, an integer or a boolean stored as 0 or 1, handled in the bind and read code above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
