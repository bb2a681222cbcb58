package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Comanda
import ai.seven.setmesa.dados.Mesa

// Mesa da comanda, ou null quando não há comanda ou mesa correspondente
internal val mesaDaComandaLambda: suspend (Comanda?, List<Mesa>) -> Mesa? =
    { c, mesas -> mesas.firstOrNull { c != null && it.id == c.mesaId } }
