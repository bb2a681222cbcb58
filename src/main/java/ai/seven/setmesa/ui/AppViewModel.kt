package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Categoria
import ai.seven.setmesa.dados.ClienteComanda
import ai.seven.setmesa.dados.Comanda
import ai.seven.setmesa.dados.ComandaDoDia
import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.ItemEmPreparo
import ai.seven.setmesa.dados.ItemPedido
import ai.seven.setmesa.dados.Licenca
import ai.seven.setmesa.dados.Mesa
import ai.seven.setmesa.dados.MesaComStatus
import ai.seven.setmesa.dados.Pagamento
import ai.seven.setmesa.dados.PedidoDoTurno
import ai.seven.setmesa.dados.PedidoNaFila
import ai.seven.setmesa.dados.Recarga
import ai.seven.setmesa.dados.Repositorio
import ai.seven.setmesa.dados.TotalPorForma
import ai.seven.setmesa.dados.TrabalhoImpressao
import ai.seven.setmesa.dados.Turno
import ai.seven.setmesa.dados.TurnoFechadoResumo
import ai.seven.setmesa.dados.VendaPendente
import ai.seven.setmesa.dominio.CicloDoPlano
import ai.seven.setmesa.dominio.ContaCalculada
import ai.seven.setmesa.dominio.EstadoLicenca
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex

/**
 * Every property here is lateinit, so reading one before it has been assigned throws
 * UninitializedPropertyAccessException.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds at most one callback at a time, and callers must check it for null before invoking it.
     */
    private var entradaSegurada: (() -> Unit)? = null

    private lateinit var repo: Repositorio

    // --- sessão ---
    private lateinit var _sessao: MutableStateFlow<EstadoSessao>
    /**
     * Typed as StateFlow so code that reads it cannot set the value. Only _sessao is written.
     */
    private lateinit var sessao: StateFlow<EstadoSessao>

    private lateinit var _aviso: MutableStateFlow<String?>
    /**
     * Read-only view of _aviso. Its type is nullable, so observers must handle null.
     */
    private lateinit var aviso: StateFlow<String?>

    // --- estabelecimento & equipe ---
    private lateinit var estabelecimento: StateFlow<Estabelecimento?>
    private lateinit var funcionariosAtivos: StateFlow<List<Funcionario>>
    private lateinit var funcionariosTodos: StateFlow<List<Funcionario>>

    // --- salão ---
    private lateinit var salao: StateFlow<List<MesaComStatus>>

    // --- comanda atual ---
    private lateinit var comandaIdAtual: MutableStateFlow<Long?>
    private lateinit var comanda: StateFlow<Comanda?>
    private lateinit var itensDaComanda: StateFlow<List<ItemPedido>>
    private lateinit var clientesDaComanda: StateFlow<List<ClienteComanda>>
    private lateinit var pagamentosDaComanda: StateFlow<List<Pagamento>>
    private lateinit var mesaDaComanda: StateFlow<Mesa?>

    // --- filas do balcão e de entrega ---
    private lateinit var filaDoBalcao: StateFlow<List<Comanda>>
    private lateinit var filaDeEntrega: StateFlow<List<PedidoNaFila>>

    // --- cardápio, mesas e pagamento ---
    private lateinit var categorias: StateFlow<List<Categoria>>
    private lateinit var categoriasTodas: StateFlow<List<Categoria>>
    private lateinit var itensCardapio: StateFlow<List<ItemCardapio>>
    private lateinit var itensCardapioTodos: StateFlow<List<ItemCardapio>>
    private lateinit var mesas: StateFlow<List<Mesa>>
    private lateinit var _estadoConta: MutableStateFlow<EstadoConta?>
    /**
     * Read-only view of _estadoConta. Its value can be null, so readers must handle that case.
     */
    private lateinit var estadoConta: StateFlow<EstadoConta?>
    private lateinit var conta: StateFlow<ContaCalculada>
    private lateinit var totalPago: StateFlow<Long>

    // --- cozinha + impressão ---
    private lateinit var _imprimindo: MutableStateFlow<Boolean>
    /**
     * Read-only view of _imprimindo. Writes go through the mutable backing flow only.
     */
    private lateinit var imprimindo: StateFlow<Boolean>
    // Uma impressão por vez.
    private lateinit var travaImpressao: Mutex

    // Quantidade de trabalhos de impressão pendentes.
    private lateinit var impressoesPendentes: StateFlow<Int>

    // Trabalhos na fila de impressão.
    private lateinit var filaDeImpressao: StateFlow<List<TrabalhoImpressao>>

    // Itens em preparo na cozinha.
    private lateinit var emPreparo: StateFlow<List<ItemEmPreparo>>

    // --- turno de caixa atual ---
    private lateinit var turnoAtualId: Flow<Long?>

    // Resumo do caixa aberto, por forma de pagamento.
    private lateinit var resumoCaixa: StateFlow<List<TotalPorForma>>

    // Pedidos do turno.
    private lateinit var pedidosDoTurno: StateFlow<List<PedidoDoTurno>>

    // Contagem de comandas do turno.
    private lateinit var comandasDoTurno: StateFlow<Int>

    // Início (millis) da janela dos pedidos do dia.
    private lateinit var janelaDoDia: MutableStateFlow<Long>

    // Comandas do dia dentro da janela.
    private lateinit var pedidosDoDia: StateFlow<List<ComandaDoDia>>

    // Totais do dia por forma de pagamento.
    private lateinit var totaisDoDia: StateFlow<List<TotalPorForma>>

    // Contagem de comandas abertas.
    private lateinit var comandasAbertas: StateFlow<Int>

    // Resumo do último fechamento de caixa.
    private lateinit var _ultimoFechamento: MutableStateFlow<ResumoFechamento?>
    /**
     * Read-only view of _ultimoFechamento. It stays null until a value is assigned to the backing
     * flow.
     */
    private lateinit var ultimoFechamento: StateFlow<ResumoFechamento?>

    // --- plano / licença ---
    private lateinit var licenca: StateFlow<Licenca?>
    private lateinit var recargas: StateFlow<List<Recarga>>
    /**
     * Nullable, so readers must handle a null state.
     */
    private lateinit var estadoLicenca: StateFlow<EstadoLicenca?>

    // Indica se a busca de créditos está em andamento.
    private lateinit var _buscandoCreditos: MutableStateFlow<Boolean>
    /**
     * Read-only view of _buscandoCreditos. Keeping the mutable flow private stops readers from
     * toggling it.
     */
    private lateinit var buscandoCreditos: StateFlow<Boolean>

    // Relógio usado para recalcular o ciclo do plano.
    private lateinit var relogioDoCiclo: MutableStateFlow<Long>
    // Janela (início, fim) do ciclo, em millis.
    private lateinit var janelaDoCiclo: StateFlow<Pair<Long, Long>>
    private lateinit var vendasDoCiclo: StateFlow<Int>
    private lateinit var faturamentoDoCiclo: StateFlow<Long>
    private lateinit var pendentesDeSincronia: StateFlow<Int>
    private lateinit var cicloDoPlano: StateFlow<CicloDoPlano>
    private lateinit var mesDoContrato: StateFlow<Int>
    private lateinit var _codigoRecuperacao: MutableStateFlow<String?>
    /**
     * Read-only view of _codigoRecuperacao. Null is a valid value that readers must handle.
     */
    private lateinit var codigoRecuperacao: StateFlow<String?>

    private lateinit var vendasPendentes: StateFlow<List<VendaPendente>>
    private lateinit var totalDeVendas: StateFlow<Int>

    // --- Caixa: resumos dos turnos já fechados ---
    private lateinit var historicoDeCaixa: StateFlow<List<TurnoFechadoResumo>>

    // --- Relatórios: turnos dos últimos 30 dias ---
    private lateinit var turnosDosUltimos30Dias: StateFlow<List<Turno>>

}
