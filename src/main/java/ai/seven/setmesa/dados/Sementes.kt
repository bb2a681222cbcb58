/*
 * Fills the database with default data on first run: an establishment, one manager account, twelve
 * tables and a sample menu. Each group is checked separately through its DAO and written only when
 * none is present, so repeated calls add nothing and a partly filled database only gets its
 * missing groups. Every step is a suspend DAO call made in sequence, so this must run inside a
 * coroutine. Menu items need the ids returned by the category inserts, which is why categories are
 * written first.
 */
package ai.seven.setmesa.dados

// Dados padrão na primeira execução: estabelecimento, um dono/gerente, mesas e um cardápio de exemplo.
object Sementes {
    suspend fun aplicarSePrecisar(bd: BancoDados) {
        // The establishment is created from Estabelecimento's default values when buscar finds
        // none.
        if (bd.estabelecimentoDao().buscar() == null) {
            bd.estabelecimentoDao().salvar(Estabelecimento())
        }
        if (bd.funcionarioDao().quantidade() == 0) {
            bd.funcionarioDao().inserir(
                Funcionario(nome = "Dono", senhaHash = "", cargo = Cargo.GERENTE), // PIN vazio
            )
        }
        if (bd.mesaDao().quantidade() == 0) {
            // Makes twelve tables whose ordem matches the number in the name, e.g. Mesa 3 has
            // ordem 3.
            bd.mesaDao().inserirVarias((1..12).map { Mesa(nome = "Mesa $it", ordem = it) })
        }
        // Sample items are seeded only together with the categories, so existing categories mean
        // no sample items even when the item table is empty.
        if (bd.categoriaDao().quantidade() == 0) {
            // Each inserir result is kept and passed as categoriaId to the items below.
            val entradas = bd.categoriaDao().inserir(Categoria(nome = "Entradas", ordem = 1))
            val pratos = bd.categoriaDao().inserir(Categoria(nome = "Pratos principais", ordem = 2))
            val bebidas = bd.categoriaDao().inserir(Categoria(nome = "Bebidas", ordem = 3))
            val sobremesas = bd.categoriaDao().inserir(Categoria(nome = "Sobremesas", ordem = 4))
            // Prices are in cents, so 3500 is 35.00. Drinks set imprimeNaCozinha to false; the other
            // items keep its default.
            bd.itemCardapioDao().inserirVarios(
                listOf(
                    ItemCardapio(categoriaId = entradas, nome = "Porção de batata frita", precoCentavos = 3500),
                    ItemCardapio(categoriaId = entradas, nome = "Bolinho de bacalhau (6un)", precoCentavos = 4200),
                    ItemCardapio(categoriaId = pratos, nome = "Filé de peixe com arroz", precoCentavos = 6900),
                    ItemCardapio(categoriaId = pratos, nome = "Camarão na moranga", precoCentavos = 12900),
                    ItemCardapio(categoriaId = pratos, nome = "Picanha na chapa (2 pessoas)", precoCentavos = 14900),
                    ItemCardapio(categoriaId = bebidas, nome = "Refrigerante lata", precoCentavos = 700, imprimeNaCozinha = false),
                    ItemCardapio(categoriaId = bebidas, nome = "Cerveja long neck", precoCentavos = 1200, imprimeNaCozinha = false),
                    ItemCardapio(categoriaId = bebidas, nome = "Suco natural 500ml", precoCentavos = 1400, imprimeNaCozinha = false),
                    ItemCardapio(categoriaId = bebidas, nome = "Água mineral", precoCentavos = 500, imprimeNaCozinha = false),
                    ItemCardapio(categoriaId = sobremesas, nome = "Pudim", precoCentavos = 1600),
                    ItemCardapio(categoriaId = sobremesas, nome = "Petit gateau", precoCentavos = 2400),
                )
            )
        }
    }
}
