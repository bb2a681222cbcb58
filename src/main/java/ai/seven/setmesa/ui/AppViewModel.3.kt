package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.ClienteComanda
import ai.seven.setmesa.dados.Comanda
import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.ItemPedido
import ai.seven.setmesa.dados.Mesa
import ai.seven.setmesa.dados.MesaComStatus
import ai.seven.setmesa.dados.Pagamento
import ai.seven.setmesa.dados.PedidoNaFila
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.StatusTurno

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(aplicacao: Application) : AndroidViewModel(aplicacao) {

    /**
     * This getter reads the application each time it is accessed.
     */
    private val contexto get() = getApplication<Application>()

    // O repositório monta uma camada por dentro da outra: dao -> repositório.
    private val repo = Repositorio(BancoSet.obter(aplicacao).dao())

    // ---- sessão: quem entrou e em qual turno ----
    private val _sessao = MutableStateFlow(
        EstadoSessao(restaurarFuncionario(aplicacao), null)
    )
    /**
     * After a restart the employee is restored but the shift starts as null until entrar,
     * criarPropriaSenha or abrirNovoTurno sets it.
     */
    val sessao: StateFlow<EstadoSessao> = _sessao

    // ---- um aviso por vez (mensagem curta de retorno) ----
    private val _aviso = MutableStateFlow<String?>(null)
    val aviso: StateFlow<String?> = _aviso
    /**
     * Only one notice is held. A new one replaces any unread one.
     */
    fun avisar(texto: String) { _aviso.value = texto }
    fun avisoLido() { _aviso.value = null }

    // ---- cadastro: o estabelecimento e a equipe ----
    val estabelecimento: StateFlow<Estabelecimento?> =
        repo.estabelecimento().stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Eagerly starts collecting when the ViewModel is built and keeps collecting for its whole
     * life. The list is empty until the first emission.
     */
    val funcionariosAtivos: StateFlow<List<Funcionario>> =
        repo.funcionariosAtivos().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val funcionariosTodos: StateFlow<List<Funcionario>> =
        repo.funcionariosTodos().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // ---- entrar: escolheu o nome, digitou a senha pessoal ----
    fun entrar(funcionarioId: Long, senha: String, aoEntrar: () -> Unit) {
        viewModelScope.launch {
            // A null result means the password did not match. The session is left unchanged and
            // aoEntrar is not called.
            val f = repo.entrar(funcionarioId, senha)
            if (f == null) {
                avisar("Senha incorreta.")
                return@launch
            }
            val turno = repo.abrirOuRetomarTurno(f.id)
            _sessao.value = EstadoSessao(f, turno)
            aoEntrar()
        }
    }

    /**
     * Cria a PRÓPRIA senha e já entra.
     */
    fun criarPropriaSenha(funcionarioId: Long, senha: String, aoEntrar: () -> Unit) {
        viewModelScope.launch {
            val ok = repo.criarPropriaSenha(funcionarioId, senha)
            if (!ok) {
                avisar("Escolha outra senha: essa é muito simples ou outra pessoa já usa.")
                return@launch
            }
            // The link is saved only after the repository accepted the new password.
            salvarVinculo(contexto, funcionarioId)
            val f = repo.funcionarioPorId(funcionarioId)
            val turno = repo.abrirOuRetomarTurno(funcionarioId)
            _sessao.value = EstadoSessao(f, turno)
            avisar("Senha criada. Bem-vinda${nomeQueVira(f)}.")
            aoEntrar()
        }
    }

    /**
     * Troca a PRÓPRIA senha de quem está logado, digitando a atual.
     */
    fun trocarMinhaSenha(senhaAtual: String, novaSenha: String) {
        // The session is read before launching. With no one logged in, nothing happens and no
        // notice is shown.
        val f = _sessao.value.funcionario ?: return
        viewModelScope.launch {
            val ok = repo.trocarMinhaSenha(f.id, senhaAtual, novaSenha)
            if (ok) avisar("Senha trocada.")
            else avisar("Esta senha não está certa. Cada pessoa troca a sua, digitando a atual.")
        }
    }

    fun sair() {
        _sessao.value = EstadoSessao()
    }

    /** Abre um turno NOVO sem sair. */
    fun abrirNovoTurno(fundoTroco: Long = 0) {
        val f = _sessao.value.funcionario ?: return
        viewModelScope.launch {
            val t = repo.abrirOuRetomarTurno(f.id, fundoTroco)
            _sessao.value = _sessao.value.copy(turno = t)
            avisar("Turno novo aberto.")
        }
    }

    /**
     * A null shift counts as not closed, so this returns false before any shift is loaded.
     */
    fun turnoEstaFechado(): Boolean = _sessao.value.turno?.status == StatusTurno.FECHADO

    /**
     * With no one logged in this is false, so precisaAutorizacao then returns true.
     */
    fun ehGerente(): Boolean = _sessao.value.funcionario?.cargo == Cargo.GERENTE

    // ---- autorização de gerente ----

    /**
     * Autoriza com a senha de QUALQUER gerente.
     */
    fun autorizar(senhaGerente: String, aoAutorizar: () -> Unit) {
        viewModelScope.launch {
            // This is checked first so that, when no manager has a password yet, the user gets
            // that message instead of "incorrect password".
            if (!repo.existeGerenteComSenha()) {
                avisar("Nenhum gerente criou senha ainda. O dono precisa entrar uma vez e criar a dele.")
                return@launch
            }
            val g = repo.autorizarGerente(senhaGerente)
            if (g == null) avisar("Senha de gerente incorreta.")
            else {
                avisar("Autorizado por ${g.nome}.")
                // Any manager's password is accepted, not only the logged-in user's. The callback
                // runs only on a match.
                aoAutorizar()
            }
        }
    }

    /** Gerente logado não precisa de autorização. */
    fun precisaAutorizacao(): Boolean = !ehGerente()

    // ---- o salão: cada mesa com seu status ----
    val salao: StateFlow<List<MesaComStatus>> =
        _config.flatMapLatest { c -> repo.escalaDoSalao(c.numeroDeMesas) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // ---- a comanda (e a mesa) que está aberta neste momento ----
    private val comandaIdAtual = MutableStateFlow<Long?>(null)

    /**
     * flatMapLatest drops the previous comanda's flow whenever the id changes, so rows from an
     * earlier comanda stop arriving. A null id gives null or an empty list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val comanda: StateFlow<Comanda?> = comandaIdAtual
        .flatMapLatest { id -> if (id == null) flowOf(null) else repo.comanda(id) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val itensDaComanda: StateFlow<List<ItemPedido>> =
        comandaIdAtual
            .flatMapLatest { id -> if (id == null) flowOf(emptyList()) else repo.itensDaComanda(id) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Clientes da comanda aberta. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val clientesDaComanda: StateFlow<List<ClienteComanda>> =
        comandaIdAtual
            .flatMapLatest { id -> if (id == null) flowOf(emptyList()) else repo.clientesDaComanda(id) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Pagamentos já recebidos na comanda aberta. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val pagamentosDaComanda: StateFlow<List<Pagamento>> =
        comandaIdAtual
            .flatMapLatest { id -> if (id == null) flowOf(emptyList()) else repo.pagamentosDaComanda(id) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    @OptIn(ExperimentalCoroutinesApi::class)
    val mesaDaComanda: StateFlow<Mesa?> = comandaIdAtual
        .flatMapLatest { id -> if (id == null) flowOf(null) else repo.mesa(id) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val filaDoBalcao: StateFlow<List<Comanda>> =
        repo.filaDoBalcao().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val filaDeEntrega: StateFlow<List<PedidoNaFila>> =
        repo.filaDeEntrega().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _estadoConta = MutableStateFlow(EstadoConta())

    fun abrirMesa(mesaId: Long, aoAbrir: (Long) -> Unit) {
        // With no one logged in, no comanda is opened and aoAbrir is not called.
        val f = _sessao.value.funcionario ?: return
        viewModelScope.launch {
            val id = repo.abrirOuRetomarComanda(mesaId, f.id)
            // The selection is set before the callback, so the caller receives an id that is
            // already selected.
            comandaIdAtual.value = id
            aoAbrir(id)
        }
    }

    /**
     * Unlike novaVendaBalcao, selecting a comanda does not reset the account state.
     */
    fun selecionarComanda(id: Long) { comandaIdAtual.value = id }

    /** Abre uma venda de balcão, já selecionada, e zera o estado da conta. */
    fun novaVendaBalcao(aoAbrir: () -> Unit) {
        val f = _sessao.value.funcionario ?: return
        viewModelScope.launch {
            val id = repo.abrirVendaBalcao(f.id)
            comandaIdAtual.value = id
            // A new counter sale starts with a fresh account state.
            _estadoConta.value = EstadoConta()
            aoAbrir()
        }
    }
}
