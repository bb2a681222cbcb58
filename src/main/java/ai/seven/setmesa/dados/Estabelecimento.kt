package ai.seven.setmesa.dados

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Dados do restaurante / quiosque / cantina. */
@Entity(tableName = "estabelecimento")
data class Estabelecimento(
    @PrimaryKey val id: Long = 1L,
    val nome: String = "Meu Restaurante",
    val documento: String = "",
    val endereco: String = "",
    val telefone: String = "",
    val chavePix: String = "",          // CPF, CNPJ, e-mail, telefone ou chave aleatória
    val beneficiarioPix: String = "",   // nome do favorecido (opcional)
    val cidadePix: String = "",         // cidade da conta (opcional)
    val taxaServicoPercent: Int = 10,   // padrão de 10%
    val cobrarTaxaServico: Boolean = true,  // por padrão a taxa já entra
    val couvertCentavos: Long = 0L,
    val cobrarCouvertPadrao: Boolean = false,
    val garcomPodeTirarTaxa: Boolean = false,
    val impressoraCozinhaMac: String = "",
    val impressoraCaixaMac: String = "",
    val larguraImpressao: Int = 32,     // 32 = 58mm, 48 = 80mm
    // Cobrança do plano: taxa fixa por venda e mínimo de vendas no mês.
    val taxaPorVendaCentavos: Long = 7L,
    val planoComImpressora: Boolean = false,
    val minimoVendasMes: Int = 0,
    // URL do servidor de licença.
    val servidorLicenca: String = "https://licencas.example",
    // Quando o estabelecimento entrou no plano pago; 0 = ainda não iniciado.
    val planoIniciadoEm: Long = 0L,
    // Dia do mês do fechamento.
    val diaDoFechamento: Int = 1,
    // Se o app usa senha de retirada nos pedidos.
    val usarSenhaRetirada: Boolean = true,
    // Último número de pedido usado e o dia a que essa numeração se refere.
    val ultimoNumeroPedido: Int = 0,
    val diaDaNumeracao: String = "",
    val emailDono: String = "",         // e-mail do dono
    val whatsappDono: String = "",      // whatsapp do dono
    val codigoRecuperacaoHash: String = "", // hash do código de recuperação
    // Cor primária personalizada pelo lojista; 0 = usa o padrão.
    val corPersonalizada: Long = 0L,
    // ── Multi-dispositivo (hub de pedidos) ──────────────────────────────────
    // SOZINHO → aparelho único (padrão)
    val modoAparelho: String = "SOZINHO",
    // Endereço (IP:porta) do aparelho central.
    val enderecoCentral: String = "",
    // Nome identificador deste aparelho no hub.
    val nomeAparelho: String = "",
    // Chave de autenticação no hub.
    val chaveCentral: String = "",
)
