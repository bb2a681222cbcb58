package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Cargo
import ai.seven.setmesa.dados.Categoria
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.ItemCardapio
import ai.seven.setmesa.dados.Mesa
import ai.seven.setmesa.dados.Repositorio
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = Repositorio.criar(application)

    /* Ações de gestão */

    fun novoFuncionario(nome: String, cargo: Cargo) {
        viewModelScope.launch {
            val r = repo.criarFuncionario(nome, cargo)
            // Exactly one notice is shown: the success text, or the failure's message, or a
            // generic text when the message is null.
            if (r.isSuccess) avisar("$nome cadastrado. Ele cria a senha dele no primeiro acesso.")
            r.exceptionOrNull()?.let { avisar(it.message ?: "Não consegui cadastrar.") }
        }
    }

    fun alternarFuncionario(f: Funcionario) {
        // The saved state is the flipped flag of the passed snapshot, so each call alternates
        // active and inactive.
        viewModelScope.launch { repo.atualizarFuncionario(f.copy(ativo = !f.ativo)) }
    }

    fun liberarNovaSenha(f: Funcionario) {
        viewModelScope.launch { repo.zerarSenha(f); avisar("${f.nome} vai criar uma nova senha no próximo acesso.") }
    }

    fun novaCategoria(nome: String) {
        viewModelScope.launch {
            // The new category's position is the count of all categories, including inactive ones,
            // plus one; with 3 existing categories it gets 4.
            val e = categoriasTodas.value.size + 1
            repo.criarCategoria(nome, e)
            avisar("Categoria \"$nome\" criada.")
        }
    }

    fun alternarCategoria(c: Categoria) {
        viewModelScope.launch { repo.atualizarCategoria(c.copy(ativo = !c.ativo)) }
    }

    fun novoItem(categoriaId: Long, nome: String, precoCentavos: Long, vaiParaCozinha: Boolean, descricao: String) {
        viewModelScope.launch {
            repo.criarItem(
                ItemCardapio(
                    categoriaId = categoriaId,
                    nome = nome.trim(),
                    descricao = descricao.trim(),
                    precoCentavos = precoCentavos,
                    vaiParaCozinha = vaiParaCozinha,
                )
            )
            avisar("$nome adicionado ao cardápio.")
        }
    }

    fun atualizarItemCardapio(i: ItemCardapio) {
        viewModelScope.launch { repo.atualizarItem(i) }
    }

    fun novaMesa(nome: String) {
        viewModelScope.launch {
            // Same rule for tables: with 5 tables the new one gets position 6.
            repo.criarMesa(nome, mesas.value.size + 1)
            avisar("$nome criada.")
        }
    }

    fun alternarMesa(m: Mesa) {
        viewModelScope.launch { repo.atualizarMesa(m.copy(ativo = !m.ativo)) }
    }

}
