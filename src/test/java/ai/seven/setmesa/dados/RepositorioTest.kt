package ai.seven.setmesa.dados

import ai.seven.setmesa.SetMesaApp
import ai.seven.setmesa.reiniciarApp
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RepositorioTest {
    private val app = ApplicationProvider.getApplicationContext<SetMesaApp>()
    private val repo = app.repositorio

    /** O BancoDados é um singleton estático: esquece, para o próximo teste abrir um banco novo. */
    @After
    fun descer() = reiniciarApp()

    @Test
    fun appSobeComAsSementes() = runBlocking {
        // O cardápio é o último a ser semeado.
        withTimeout(15_000) { repo.itensAtivos().first { it.isNotEmpty() } }
        assertTrue(repo.mesasAtivas().first().size > 1)
        assertTrue(repo.funcionariosAtivos().first().any { it.nome == "Dono" && it.cargo == Cargo.GERENTE })
        assertTrue(repo.estabelecimentoAgora().nome.isNotBlank())
    }

    @Test
    fun creditoGastaSaldoDepoisCortesiaDepoisBloqueia() = runBlocking {
        val dao = BancoDados.obter(app).licencaDao()
        dao.salvar(repo.licencaAgora().copy(creditos = 1))
        assertTrue(repo.consumirCredito())
        assertEquals(0L, repo.licencaAgora().creditos)
        // Sem recarga de verdade não há cortesia: a venda é recusada e a licença fica bloqueada.
        assertFalse(repo.podeVender())
        assertFalse(repo.consumirCredito())
        assertTrue(repo.licencaAgora().bloqueado)
        // Depois da primeira recarga abre-se uma cortesia (uma por mês), registrada no histórico.
        dao.salvar(repo.licencaAgora().copy(primeiraRecargaFeita = true, cortesiaTamanho = 2))
        assertTrue(repo.consumirCredito())
        assertTrue(repo.consumirCredito())
        assertTrue(repo.recargas().first().any { it.origem == OrigemCredito.CORTESIA })
        assertFalse(repo.consumirCredito())
        assertEquals(1, repo.licencaAgora().cortesiasConcedidas)
    }

    @Test
    fun itemJaVendidoSaiDoCardapioMasFicaNoHistorico() = runBlocking {
        val (vendido, novo) = withTimeout(15_000) { repo.itensAtivos().first { it.size > 1 } }
        val dono = repo.funcionariosAtivos().first().first()
        repo.lancarItem(repo.abrirOuRetomarComanda(repo.mesasAtivas().first().first().id, dono.id), vendido, 1, dono.id)
        repo.excluirItem(vendido)
        repo.excluirItem(novo)
        val todos = repo.itensTodos().first()
        assertFalse(todos.first { it.id == vendido.id }.ativo)
        assertTrue(todos.none { it.id == novo.id })
    }
}
